package com.syrilix.ui.glass

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * "Wallpaper frost": layers a [FrostElement] over this modifier. It draws the pre-blurred
 * wallpaper behind the content, cropped to this pane's root-space position, then an optional
 * tint.
 *
 * [tint] tints the frost and [fallback] is the frost color passed alongside
 * it; [alpha] scales the effect, 1 being the full frost. [fallback] fills the pane when no blurred
 * bitmap is available or the pane isn't laid out yet.
 */
fun Modifier.wallpaperFrost(
    heavy: Boolean = false,
    alpha: Float = 1f,
    tint: Color = Color.Transparent,
    fallback: Color = Color(0x1FFFFFFF),
): Modifier = this.then(FrostElement(heavy, alpha, tint, fallback))
