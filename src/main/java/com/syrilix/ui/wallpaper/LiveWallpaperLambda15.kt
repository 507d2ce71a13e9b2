/*
 * Packs the captured states, coordinates, bitmap, index, context and item into a function object,
 * so liveWallpaperLambda15 can be passed where a LayoutCoordinates callback is expected.
 */
package com.syrilix.ui.wallpaper

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.LayoutCoordinates
import com.syrilix.data.WallpaperItem

internal class LiveWallpaperLambda15(
    private val state: MutableState<*>,
    private val coordinates: LayoutCoordinates,
    private val bitmap: ImageBitmap,
    private val index: Int,
    private val context: Context,
    private val item: WallpaperItem,
    private val otherState: MutableState<*>
) : Function1<LayoutCoordinates, Any?> {
    /**
     * Each call forwards all captured values plus the incoming coordinates; the stored coordinates
     * stay the ones given at construction.
     */
    override fun invoke(p1: LayoutCoordinates): Any? = liveWallpaperLambda15(
        /* state = */ state,
        /* coordinates = */ coordinates,
        /* bitmap = */ bitmap,
        /* index = */ index,
        /* context = */ context,
        /* item = */ item,
        /* otherState = */ otherState,
        /* p1 = */ p1
    )
}
