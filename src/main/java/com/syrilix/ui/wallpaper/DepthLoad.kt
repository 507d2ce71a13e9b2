package com.syrilix.ui.wallpaper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.syrilix.data.WallpaperItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Asset path of this wallpaper's depth map (red channel, brighter is nearer); each preset ships one. */
internal val WallpaperItem.depth: String
    get() = "depth/$id.png"

/**
 * The depth map at [rel] under the app's assets, decoded once and kept in [DepthCache]; null
 * when there is none or it can't be read.
 */
internal suspend fun loadDepth(ctx: Context, rel: String?): Bitmap? {
    if (rel == null) return null
    val key = rel.hashCode()
    DepthCache.depth?.takeIf { DepthCache.depthKey == key }?.let { return it }
    val bmp = withContext(Dispatchers.IO) {
        runCatching { ctx.assets.open(rel).use { BitmapFactory.decodeStream(it) } }.getOrNull()
    } ?: return null
    DepthCache.depthKey = key
    DepthCache.depth = bmp
    return bmp
}

/**
 * The near subject of [item]: its image kept where the depth map lies in front of the focus and
 * transparent elsewhere, so a clock can sit between the wallpaper and the subject. Cached in
 * [DepthCache] per image; null when the item has no depth map.
 */
internal suspend fun loadForeground(ctx: Context, item: WallpaperItem): ImageBitmap? {
    val key = item.res
    DepthCache.fg?.takeIf { DepthCache.fgKey == key }?.let { return it }
    val depth = loadDepth(ctx, item.depth) ?: return null
    val fg = withContext(Dispatchers.Default) {
        runCatching {
            val img = BitmapFactory.decodeResource(ctx.resources, item.res, BitmapFactory.Options().also { it.inScaled = false })
                ?: return@runCatching null
            val w = img.width
            val h = img.height
            val mask = DepthCache.mask?.takeIf { DepthCache.maskKey == key && it.width == w && it.height == h }
                ?: subjectMask(depth, w, h).also { DepthCache.maskKey = key; DepthCache.mask = it }
            val px = IntArray(w * h).also { img.getPixels(it, 0, w, 0, 0, w, h) }
            val m = IntArray(w * h).also { mask.getPixels(it, 0, w, 0, 0, w, h) }
            for (i in px.indices) {
                val a = ((px[i] ushr 24) * (m[i] ushr 24)) / 255
                px[i] = (px[i] and 0xFFFFFF) or (a shl 24)
            }
            Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).asImageBitmap()
        }.getOrNull()
    } ?: return null
    DepthCache.fgKey = key
    DepthCache.fg = fg
    return fg
}

/**
 * Alpha mask of [w]×[h]: opaque where the depth is past 0.55, clear below 0.45, a soft ramp in
 * between (the warp's focus is 0.35, so the subject stands clearly in front of it).
 */
private fun subjectMask(depth: Bitmap, w: Int, h: Int): Bitmap {
    val d = Bitmap.createScaledBitmap(depth, w, h, true)
    val px = IntArray(w * h).also { d.getPixels(it, 0, w, 0, 0, w, h) }
    for (i in px.indices) {
        val r = ((px[i] shr 16) and 0xFF) / 255f
        val t = ((r - 0.45f) / 0.1f).coerceIn(0f, 1f)
        val a = (t * t * (3f - 2f * t) * 255f).toInt()
        px[i] = (a shl 24) or 0xFFFFFF
    }
    if (d !== depth) d.recycle()
    return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
}
