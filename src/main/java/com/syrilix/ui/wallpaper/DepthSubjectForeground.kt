/*
 * Passes the whole wallpaper item to loadForeground and returns its image, which may be null.
 */
package com.syrilix.ui.wallpaper

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap
import com.syrilix.data.WallpaperItem

internal suspend fun depthSubjectForeground(ctx: Context, item: WallpaperItem): ImageBitmap? {
    return loadForeground(
        /* ctx = */ ctx,
        /* item = */ item
    )
}
