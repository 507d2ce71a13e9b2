/*
 * Shows the settings screen as an animated overlay and reports its close and wallpaper actions
 * through flags that the caller holds.
 */
package com.syrilix.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.settings.SettingsScreen

@Composable
internal fun AnimatedVisibilityScope.SettingsOverlay(
    settingsRepo: SettingsRepository,
    showWallpaperPicker: MutableState<Boolean>,
    settingsState: State<LauncherSettings>,
    showSettings: MutableState<Boolean>,
) {
    // Reading through the delegate makes this recompose whenever the settings value changes.
    val settings by settingsState
    // Closing clears showSettings, while picking a wallpaper only raises showWallpaperPicker.
    SettingsScreen(
        settings = settings,
        settingsRepo = settingsRepo,
        onClose = { showSettings.value = false },
        onPickWallpaper = { showWallpaperPicker.value = true },
    )
}
