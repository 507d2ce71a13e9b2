package com.syrilix.ui.glass

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Glass state of a surface: its kind, an optional image source, and the layer and
 * source coordinates it samples from.
 */
class GlassState(
    @JvmField val kind: Int,
    /**
     * May be null; when set, it supplies the image this surface samples.
     */
    @JvmField val image: (() -> ImageBitmap?)?,
) {
    var layer by mutableStateOf<GraphicsLayer?>(null, neverEqualPolicy())
    var sourceCoords by mutableStateOf<LayoutCoordinates?>(null)
    @JvmField var ownsLayer: Boolean = false
    /** Bumped by the source on every positioning, so backdrop readers redraw. */
    var frame by mutableIntStateOf(0)

    /**
     * Kind 0 with no image source.
     */
    constructor() : this(0, null)

    companion object {
        /**
         * Shared states, built once on first access: frostLight is kind 1 over the light wallpaper
         * blur, frostHeavy kind 2 over the heavy blur, overlayState kind 4 without an image.
         */
        val frostLight by lazy { GlassState(1) { WallpaperBlur.light } }
        val frostHeavy by lazy { GlassState(2) { WallpaperBlur.heavy } }
        val overlayState by lazy { GlassState(4, null) }
    }
}
