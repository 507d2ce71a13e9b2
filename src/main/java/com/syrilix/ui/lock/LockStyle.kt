package com.syrilix.ui.lock

import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings

/**
 * The look of the lock screen as its edit mode saves it: clock stretch, the widget CSV, clock
 * font, weight, glass, colour and slot, the bottom widget and the layout. [depth] and [live] are
 * not edited there, so they keep the values last read from the settings.
 */
data class LockStyle(
    val stretch: Float,
    val widgets: String,
    val font: String,
    val weight: Int,
    val glass: Boolean,
    val color: String,
    val slot: String,
    val bottom: String,
    val layout: String,
    val depth: Boolean = (SettingsRepository.last ?: LauncherSettings()).lockDepth,
    val live: Boolean = (SettingsRepository.last ?: LauncherSettings()).wallpaperLive,
)
