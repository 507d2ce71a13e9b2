package com.syrilix.ui.glass

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

/**
 * Decodes and caches one wallpaper resource at roughly screen size, so panes that blur
 * the wallpaper don't each re-decode it. The cache holds a single bitmap keyed by resource id.
 */
object WallpaperBitmaps {
    private var bmp: ImageBitmap? = null
    private var key = 0

    /**
     * This keeps key and bmp consistent when several callers decode at once.
     */
    @Synchronized
    fun get(ctx: Context, key: Int): ImageBitmap? {
        val cached = bmp
        if (WallpaperBitmaps.key == key && cached != null) return cached
        val made = runCatching {
            val dm = ctx.resources.displayMetrics
            // Floored at 1 so zero display metrics can't make every size pass the loop test.
            val tw = maxOf(dm.widthPixels, 1); val th = maxOf(dm.heightPixels, 1)
            // Decode sub-sampled to about screen size, without density scaling.
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            var s = 1
            BitmapFactory.decodeResource(ctx.resources, key, opts)
            // The sample size doubles while halving still covers the screen. For example, a
            // 4320×9600 image on a 1080×2400 screen gives s=4, which decodes to 1080×2400.
            while (opts.outWidth / (s * 2) >= tw && opts.outHeight / (s * 2) >= th) s *= 2
            val base = BitmapFactory.decodeResource(ctx.resources, key,
                BitmapFactory.Options().apply { inSampleSize = s; inScaled = false }) ?: return null
            // Scale by the larger ratio so the bitmap still covers the screen; only downscale
            // when that saves a meaningful amount of work.
            val scale = maxOf(tw.toFloat() / base.width, th.toFloat() / base.height)
            // Scales of 0.92 or more, including upscales, keep the decode as is. For example,
            // 1200×2600 on 1080×2400 gives 0.923, so it is kept.
            val scaled = if (scale >= 0.92f) base else {
                Bitmap.createScaledBitmap(base,
                    (base.width * scale).toInt().coerceAtLeast(1),
                    (base.height * scale).toInt().coerceAtLeast(1), true)
                    .also { if (it !== base) base.recycle() }
            }
            scaled.asImageBitmap()
        }.getOrNull()
        // A failed decode leaves the previous cache intact, and the next call retries.
        if (made != null) { WallpaperBitmaps.key = key; bmp = made }
        return made
    }
}
