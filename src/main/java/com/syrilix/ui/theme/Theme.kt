package com.syrilix.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

/**
 * The active accent colour for the current composition tree. Defaults to [CometAccent];
 * [CometTheme] provides the accent it was given. Read it like any other composition local:
 * `val accent = LocalAccent.current`.
 */
val LocalAccent = staticCompositionLocalOf { CometAccent }

/**
 * The single dark Comet colour scheme. Its primary is the accent; slots not set here keep
 * the Material 3 dark defaults.
 */
val BaseScheme = darkColorScheme(
    primary = CometAccent,
    onPrimary = Color.White,
    primaryContainer = CometNightBlue,
    onPrimaryContainer = CometTextPrimary,
    secondary = CometAccentSoft,
    onSecondary = Color.White,
    background = CometInk,
    onBackground = CometTextPrimary,
    surface = CometDeepNavy,
    onSurface = CometTextPrimary,
    surfaceVariant = CometNavy,
    onSurfaceVariant = CometTextSecondary,
    surfaceTint = CometAccent,
    outline = CometGlassBorder,
)

/**
 * App-wide theme. [accent] recolours M3 `colorScheme.primary` and mirrors it into
 * [LocalAccent]; [typeface] `"system"` keeps [CometTypography], any other value applies
 * [CometSans] to it.
 */
@Composable
fun CometTheme(
    accent: Color = CometAccent,
    typeface: String = "comet",
    content: @Composable () -> Unit,
) {
    // Rebuilt only when accent changes. Every slot except primary keeps its BaseScheme value.
    val scheme = remember(accent) {
        BaseScheme.copy(
            primary = accent,
            onPrimary = BaseScheme.onPrimary,
            primaryContainer = BaseScheme.primaryContainer,
            onPrimaryContainer = BaseScheme.onPrimaryContainer,
        )
    }
    // Any value other than "system", including the default "comet", selects CometSans.
    val typography = remember(typeface) {
        if (typeface == "system") CometTypography
        else cometTypography(CometSans)
    }
    // Cap the font scale at 1.15 while keeping the system density.
    val d = LocalDensity.current
    // Only the upper bound applies: a system fontScale of 1.3 becomes 1.15, while 0.9 stays 0.9.
    // Keyed on the incoming density so system changes still apply.
    val appDensity = remember(d) { Density(d.density, d.fontScale.coerceAtMost(1.15f)) }
    // LocalAccent and scheme.primary come from the same accent, so both agree. Every sp size
    // inside content uses the capped density.
    CompositionLocalProvider(LocalAccent provides accent, LocalDensity provides appDensity) {
        MaterialTheme(colorScheme = scheme, typography = typography, content = content)
    }
}
