/*
 * Fetches the system wallpaper as a Compose ImageBitmap, or null on any failure.
 */
package com.syrilix.ui.home

import android.app.WallpaperManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

suspend fun loadWallpaperBitmap(
        context: Context
    ): ImageBitmap? =
        runCatching {
            // Only BitmapDrawable wallpapers convert; other drawable types give null.
            WallpaperManager.getInstance(context).drawable.let {
                (it as? BitmapDrawable)?.bitmap?.asImageBitmap()
            }
        }.getOrNull()
