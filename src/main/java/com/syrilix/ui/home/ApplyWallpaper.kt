/*
 * Saves the chosen wallpaper preset id in settings, then applies that same wallpaper to the
 * system.
 */
package com.syrilix.ui.home

import android.content.Context
import com.syrilix.data.SettingsRepository
import com.syrilix.data.Wallpapers

internal suspend fun applyWallpaper(settingsRepo: SettingsRepository, context: Context, id: String) {
    settingsRepo.update { it.copy(wallpaperPreset = id) }
    Wallpapers.applyToSystem(context, id)
}
