/*
 * Forwards the item's depth path to loadDepth and returns whatever bitmap, or null, comes back.
 */
package com.syrilix.ui.wallpaper

import android.content.Context
import android.graphics.Bitmap
import com.syrilix.data.WallpaperItem

internal suspend fun depthSubjectDepth(ctx: Context, item: WallpaperItem): Bitmap? {
    return loadDepth(
        /* ctx = */ ctx,
        /* rel = */ item.depth
    )
}
