package com.syrilix.ui.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The app-wide "frosted glass" treatment, drawn with [liquidGlassSurface].
 * Only [cornerRadius], [dynamicTint] and [blur] affect the result; a non-white tint
 * is painted more opaquely than the default white.
 */
fun Modifier.glassSurface(
    cornerRadius: Dp = 22.dp,
    borderWidth: Dp = 0.7.dp,     // unused
    tintAlpha: Float = 0.18f,     // unused
    borderAlpha: Float = 0.22f,   // unused
    shadowElevation: Boolean = false,      // unused
    dynamicTint: Color = Color.White,    // hue tint of the surface
    blur: Boolean = true          // whether the backdrop is blurred
): Modifier = this.liquidGlassSurface(
    hazeState = null,
    cornerRadius = cornerRadius,
    blurRadius = 22.dp,
    fill = dynamicTint,
    fillAlpha = if (dynamicTint != Color.White) 0.30f else 0.07f,
    rim = 1.0f,
    useGlobalHaze = blur,
)
