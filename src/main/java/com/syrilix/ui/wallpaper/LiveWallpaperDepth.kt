/*
 * Hands item.depth to loadDepth, like depthSubjectDepth does, and returns the possibly null
 * bitmap.
 */
package com.syrilix.ui.wallpaper

import android.content.Context
import android.graphics.Bitmap
import com.syrilix.data.WallpaperItem

internal suspend fun liveWallpaperDepth(ctx: Context, item: WallpaperItem): Bitmap? {
    return loadDepth(
        /* ctx = */ ctx,
        /* rel = */ item.depth
    )
}
