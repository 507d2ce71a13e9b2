package com.syrilix.ui.home

import com.syrilix.data.SettingsRepository
import com.syrilix.ui.lock.LockStyle

// Copies the chosen lock-screen style's fields into the settings.
internal suspend fun applyLockStyle(
  settingsRepo: SettingsRepository,
  style: LockStyle,
) =
    settingsRepo.update {
      // Fields not listed keep their current values. A field added to LockStyle has no effect
      // until it is copied here too.
      it.copy(
          stretch = style.stretch,
          widgets = style.widgets,
          font = style.font,
          layout = style.layout,
          weight = style.weight,
          glass = style.glass,
          color = style.color,
          slot = style.slot,
          depth = style.depth,
          live = style.live,
          bottom = style.bottom,
      )
    }
