/*
 * Decodes the item's drawable resource at its stored pixel size, with density scaling turned off,
 * and wraps it as a Compose bitmap.
 */
package com.syrilix.ui.wallpaper

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.syrilix.data.WallpaperItem

internal suspend fun liveWallpaperImage(ctx: Context, item: WallpaperItem): ImageBitmap? {
    // A decode exception or a null decode yields null instead of throwing.
    return runCatching { BitmapFactory.decodeResource(ctx.resources, item.res, BitmapFactory.Options().also { it.inScaled = false })?.asImageBitmap() }.getOrNull()
}
