package com.syrilix.ui.glass

import androidx.compose.ui.graphics.ImageBitmap

/**
 * The inputs of one [Effects.build] chain, compared as a whole so [BackdropNode] rebuilds its
 * render effect only when one of them changes: the captured slice size [w]×[h] with its blur
 * [margin], the blur radius, saturation, corner radius and lens strength, the pane size
 * [pw]×[ph] and density [den], glare, dispersion, the shape lens height [map] and glass [body].
 */
internal data class FxKey(
    val w: Int,
    val h: Int,
    val margin: Float,
    val blur: Float,
    val sat: Float,
    val corner: Float,
    val lens: Float,
    val pw: Float,
    val ph: Float,
    val den: Float,
    val glare: Float,
    val dispersion: Float,
    val map: ImageBitmap?,
    val body: Float,
)
