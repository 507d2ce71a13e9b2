package com.syrilix.ui.home

import android.content.Context
import com.syrilix.data.DeviceProfile
import com.syrilix.data.SettingsRepository
import com.syrilix.data.Wallpapers
import com.syrilix.model.LOCK_THEMES
import com.syrilix.model.withLockTheme

/**
 * Applies the lock theme with [themeId], if found, to the system wallpaper, then stores it in the
 * settings together with the chosen accent, style, glass look, home mode and language.
 */
internal suspend fun applyLockTheme(
    context: Context, settingsRepo: SettingsRepository,
    themeId: String, glass: Boolean, newAccent: String, newStyle: String,
    homeMode: String, language: String
) {
    // If no theme has this id, the wallpaper stays as it is, but the other values are still saved.
    val theme = LOCK_THEMES.firstOrNull { it.id == themeId }
    if (theme != null) Wallpapers.applyToSystem(context, theme.wallpaper)
    // Blur is taken from the device profile again on every apply.
    settingsRepo.update { settings ->
        (if (theme != null) withLockTheme(settings, theme) else settings).copy(
            accentColorHex = newAccent,
            iconStyle = newStyle,
            // Glass forces clear icons; otherwise the tone from before the theme is kept.
            iconTone = if (glass) "clear" else settings.iconTone,
            blurRadiusDp = DeviceProfile.blurDp(),
            glassMode = glass,
            homeMode = homeMode,
            language = language,
        )
    }
}
