/*
 * Writes every field of a lock-screen style in one settings update, covering clock look, widgets,
 * layout, depth and live wallpaper.
 */
package com.syrilix.ui.home

import com.syrilix.data.SettingsRepository
import com.syrilix.ui.lock.LockStyle

// Copies the chosen lock-screen style's fields into the settings.
internal suspend fun applyLockStyle(
  settingsRepo: SettingsRepository,
  style: LockStyle,
) =
    settingsRepo.update {
      // Settings fields not named here keep their current values.
      it.copy(
          lockClockStretch = style.stretch,
          lockWidgets = style.widgets,
          lockClockFont = style.font,
          lockLayout = style.layout,
          lockClockWeight = style.weight,
          lockClockGlass = style.glass,
          lockClockColor = style.color,
          lockClockSlot = style.slot,
          lockDepth = style.depth,
          wallpaperLive = style.live,
          lockBottomWidget = style.bottom,
      )
    }
