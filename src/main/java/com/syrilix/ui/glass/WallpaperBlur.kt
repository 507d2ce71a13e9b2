package com.syrilix.ui.glass

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.syrilix.data.Wallpapers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Blurred renditions of the current wallpaper, used as the backdrop that Compose glass
 * refracts. The blur runs once here — a pure, dependency-free 3-pass box blur (≈ gaussian)
 * over a small downscale — and the results are exposed as state that every glass surface shares.
 */
object WallpaperBlur {

    /** A light (mid-blur) and heavy (deep-blur) rendition of the wallpaper. Null until built. */
    var light by mutableStateOf<ImageBitmap?>(null, policy = neverEqualPolicy()); private set
    /**
     * neverEqualPolicy makes every assignment notify readers, even when the same instance is set
     * again.
     */
    var heavy by mutableStateOf<ImageBitmap?>(null, policy = neverEqualPolicy()); private set

    /**
     * Perceived luminance (0..1) of the wallpaper backdrop. 0.4 until computed or when it can't be.
     */
    var luma by mutableFloatStateOf(0.4f); private set

    /**
     * Perceived brightness (0..1) of a bitmap: read its pixels and take Rec.709 luma.
     * Falls back to a neutral mid value for an empty bitmap.
     */
    private fun averageLuma(src: ImageBitmap): Float {
        val b = src.asAndroidBitmap()
        val w = b.width; val h = b.height
        if (w <= 0 || h <= 0) return 0.4f
        val px = IntArray(w * h)
        b.getPixels(px, 0, w, 0, 0, w, h)
        var sum = 0.0
        // Subsample a little (step 3) — plenty accurate for a mean and keeps it fast.
        var i = 0
        while (i < px.size) {
            val c = px[i]
            val r = (c shr 16) and 0xFF
            val g = (c shr 8) and 0xFF
            val bl = c and 0xFF
            sum += 0.2126 * r + 0.7152 * g + 0.0722 * bl
            i += 3
        }
        // Equals the count of sampled indices 0, 3, 6…; size 10 samples 0, 3, 6, 9, and (10+2)/3 =
        // 4.
        val n = (px.size + 2) / 3
        return (sum / n / 255.0).toFloat().coerceIn(0f, 1f)
    }

    @Volatile
    private var key: String? = null

    /**
     * Decode + blur the wallpaper [wallId] off the main thread, and also compute its perceived
     * brightness. The key includes the custom file's mtime so replacing the photo re-blurs it.
     * If building fails, the previous wallpaper's blur is kept rather than cleared.
     */
    suspend fun prepare(context: Context, wallId: String) {
        // Built-in wallpapers use 0 as the mtime part, so their key changes only with the ID.
        val k = "$wallId#${Wallpapers.customVersion(context, wallId)}"
        // Skip only when the key matches and a blur exists; a failed first build leaves light
        // null, so the next call retries.
        if (k == key && light != null) return
        val built = withContext(Dispatchers.Default) {
            runCatching { build(context, wallId) }.getOrNull()
        }
        // With no earlier blur, a failure falls through and sets light, heavy and luma to null,
        // null and 0.4.
        if (built == null && light != null) return          // fail-soft: keep last good blur
        key = k
        light = built?.first
        heavy = built?.second
        val img = built?.first
        // Luma is read from the light rendition (240 px wide), which is far cheaper than the full
        // wallpaper.
        luma = if (img == null) 0.4f else withContext(Dispatchers.Default) {
            runCatching { averageLuma(img) }.getOrDefault(0.4f)
        }
    }

    /**
     * Build + blur an in-memory image (e.g. a freshly picked photo) and make it the backdrop:
     * updates [key], [light], [heavy] and [luma]. If blurring fails, nothing changes.
     */
    suspend fun prepareImage(bitmap: ImageBitmap) {
        // Keyed by object identity, so passing the same bitmap instance again reuses the current
        // blur.
        val k = "img#${System.identityHashCode(bitmap)}"
        if (k == key && light != null) return
        val built = withContext(Dispatchers.Default) {
            runCatching {
                val b = bitmap.asAndroidBitmap().let {
                    if (it.config == Bitmap.Config.ARGB_8888) it else it.copy(Bitmap.Config.ARGB_8888, false)
                }
                // Same widths, radii and saturation as build(), so picked photos match built-in
                // wallpapers.
                Pair(blurred(b, 240, 3, 1.22f), blurred(b, 90, 4, 1.28f))
            }.getOrNull()
        }
        if (built == null) return
        key = k                                  // keyed to this image so its blur is kept/reused
        light = built.first
        heavy = built.second
        luma = withContext(Dispatchers.Default) {
            runCatching { averageLuma(built.first) }.getOrDefault(0.4f)
        }
    }

    private fun build(context: Context, wallId: String): Pair<ImageBitmap, ImageBitmap>? {
        val orig = when {
            Wallpapers.isCustom(wallId) ->
                Wallpapers.loadCustom(context)?.asAndroidBitmap()
            else -> {
                // An unknown ID fails soft with no blur.
                val r = Wallpapers.byId(wallId)?.res ?: return null
                // Bounds-only decode reads the dimensions without allocating pixels.
                val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeResource(context.resources, r, opts)
                var sample = 1
                // Largest power-of-two sample size that keeps the decoded width at or above 480 px;
                // the result is downscaled and blurred anyway.
                while (opts.outWidth / (sample * 2) >= 480) sample *= 2
                BitmapFactory.decodeResource(context.resources, r,
                    BitmapFactory.Options().apply { inSampleSize = sample })
            }
        } ?: return null
        // copy() can return null; that fails soft like a missing wallpaper.
        val bmp = if (orig.config == Bitmap.Config.ARGB_8888) orig else orig.copy(Bitmap.Config.ARGB_8888, false) ?: return null
        val light = blurred(bmp, width = 240, radius = 3, sat = 1.22f)
        val heavy = blurred(bmp, width = 90, radius = 4, sat = 1.28f)
        return light to heavy
    }

    /**
     * Box blur on a downscaled buffer: 3 separable horizontal + vertical passes per RGB channel.
     * [sat] oversaturates the result a touch by boosting color in the blur itself.
     */
    fun blurred(src: Bitmap, width: Int, radius: Int, sat: Float): ImageBitmap {
        // Long math keeps height × width from overflowing Int; a 3000×4000 source at width 240
        // gives height 320.
        val height = (src.height.toLong() * width / src.width).toInt().coerceAtLeast(1)
        val small = Bitmap.createScaledBitmap(src, width, height, true)
        val px = IntArray(width * height)
        small.getPixels(px, 0, width, 0, 0, width, height)

        val r = FloatArray(px.size); val g = FloatArray(px.size); val b = FloatArray(px.size)
        for (i in px.indices) {
            val c = px[i]; r[i] = ((c shr 16) and 0xFF).toFloat(); g[i] = ((c shr 8) and 0xFF).toFloat(); b[i] = (c and 0xFF).toFloat()
        }
        val tmp = FloatArray(px.size)
        // Three box passes approximate a gaussian; boxV writes back into the channel, so each pass
        // blurs the previous result.
        repeat(3) {
            for (ch in arrayOf(r, g, b)) { boxH(ch, tmp, width, height, radius); boxV(tmp, ch, width, height, radius) }
        }
        // Write back with alpha 255.
        for (i in px.indices) {
            val y = 0.299f * r[i] + 0.587f * g[i] + 0.114f * b[i]
            // Oversaturate against luma (needs `sat` > 1 for non-gray chroma to grow).
            val outR = (y + (r[i] - y) * sat).coerceIn(0f, 255f)
            val outG = (y + (g[i] - y) * sat).coerceIn(0f, 255f)
            val outB = (y + (b[i] - y) * sat).coerceIn(0f, 255f)
            // toInt truncates the clamped value; alpha is forced opaque.
            px[i] = (0xFF shl 24) or (outR.toInt() shl 16) or (outG.toInt() shl 8) or outB.toInt()
        }
        val out = Bitmap.createBitmap(px, width, height, Bitmap.Config.ARGB_8888)
        return out.asImageBitmap()
    }

    private fun boxH(src: FloatArray, dst: FloatArray, w: Int, h: Int, r: Int) {
        val div = r * 2 + 1
        for (y in 0 until h) {
            val row = y * w
            var sum = 0f
            // Edge pixels are repeated for out-of-range taps, so every window always holds div
            // samples.
            for (x in -r..r) sum += src[row + x.coerceIn(0, w - 1)]
            for (x in 0 until w) {
                dst[row + x] = sum / div
                // Slide the window: add the sample entering at x+r+1 and drop the one leaving at
                // x−r, both clamped to the row.
                val add = src[row + (x + r + 1).coerceAtMost(w - 1)]
                val sub = src[row + (x - r).coerceAtLeast(0)]
                sum += add - sub
            }
        }
    }

    private fun boxV(src: FloatArray, dst: FloatArray, w: Int, h: Int, r: Int) {
        val div = r * 2 + 1
        for (x in 0 until w) {
            var sum = 0f
            for (y in -r..r) sum += src[y.coerceIn(0, h - 1) * w + x]
            for (y in 0 until h) {
                dst[y * w + x] = sum / div
                // Same sliding window as boxH, run down each column.
                val add = src[(y + r + 1).coerceAtMost(h - 1) * w + x]
                val sub = src[(y - r).coerceAtLeast(0) * w + x]
                sum += add - sub
            }
        }
    }
}
