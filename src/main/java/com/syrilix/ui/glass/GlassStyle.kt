package com.syrilix.ui.glass

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The knobs behind a glass material: how much blur, a saturation boost,
 * an optional tint, corner radius and a fallback color.
 */
data class GlassStyle(
    val backgroundColor: Color = Color.Transparent,
    val tint: GlassTint? = null,
    val blurRadius: Dp,
    val noiseFactor: Float = 0f,
    /** Color saturation boost applied to anything seen through the glass. */
    val saturation: Float = 1f,
    val cornerRadius: Dp,
    val lens: Float = 1f,
    /** Color used when the glass can't be rendered. */
    val fallback: Color = Color.Unspecified,
    /** Specular highlight strength. */
    val glare: Float = 1f,
    /** Prism dispersion strength. */
    val dispersion: Float = 0.25f,
    val interactive: Boolean = false,
    val refractionHeight: Dp = 0.dp,
    val refractionAmount: Dp = 0.dp,
    /** Height map (red) with coverage (green) for the shape lens; null uses the rounded lens. */
    val heightMap: ImageBitmap? = null,
    /** Glass body: how much white veil the shape lens mixes over the inside. */
    val body: Float = 0f,
)
