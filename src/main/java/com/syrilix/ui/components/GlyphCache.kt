package com.syrilix.ui.components

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.syrilix.data.IconRenderer
import kotlin.math.max
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GlyphCache {
    private const val HI = 288

    /**
     * State map, so composables reading peek recompose once get stores a glyph. Nothing here
     * removes entries.
     */
    private val cache = mutableStateMapOf<ImageBitmap, Glyph>()

    /** Sync read of an already-computed glyph (null if not cached yet). */
    fun peek(icon: ImageBitmap): Glyph? = cache[icon]

    /** Compute (once) on the Default dispatcher. */
    suspend fun get(icon: ImageBitmap): Glyph {
        // Two concurrent callers for the same icon may both compute. The later write replaces the
        // earlier one.
        cache[icon]?.let { return it }
        return withContext(Dispatchers.Default) {
            // Prefer the clean source (foreground layer on transparent). Falls
            // back to background-aware extraction when we don't have app info.
            runCatching { fromSource(icon) }.getOrNull()
                ?: runCatching { extract(icon) }.getOrElse { Glyph(icon, full = true) }
        }.also { cache[icon] = it }
    }

    /**
     * full is true when bitmap is the whole icon, not a cropped glyph.
     */
    class Glyph(val bitmap: ImageBitmap, val full: Boolean)

    /** Luma-weighted RGB distance. */
    private fun dist(a: Int, b: Int): Float {
        val dr = ((a shr 16) and 0xFF) - ((b shr 16) and 0xFF)
        val dg = ((a shr 8) and 0xFF) - ((b shr 8) and 0xFF)
        val db = (a and 0xFF) - (b and 0xFF)
        /**
         * The weights sum to 1, and scaling by 3 makes an equal shift d on every channel measure
         * d·√3. White to black is about 441.7.
         */
        return sqrt((dr * dr * 0.3f + dg * dg * 0.59f + db * db * 0.11f) * 3f)
    }

    private fun sat(c: Int): Float {
        val r = ((c shr 16) and 0xFF) / 255f
        val g = ((c shr 8) and 0xFF) / 255f
        val b = (c and 0xFF) / 255f
        val mx = maxOf(r, g, b)
        val mn = minOf(r, g, b)
        // Returns 0 for black, avoiding division by zero.
        return if (mx <= 0f) 0f else (mx - mn) / mx
    }

    // Average colour of the mostly-opaque pixels, and their mean distance
    // from that average (spread).
    private fun avgColor(b: Bitmap): Pair<Int, Float> {
        val w = b.width; val h = b.height
        val px = IntArray(w * h); b.getPixels(px, 0, w, 0, 0, w, h)
        var sr = 0f; var sg = 0f; var sb = 0f; var n = 0f
        for (c in px) {
            // Alpha/255 < 0.5 skips exactly the pixels that the alpha < 128 test below skips. Both
            // loops therefore cover the same n pixels.
            if ((c ushr 24) / 255f < 0.5f) continue
            sr += (c shr 16) and 0xFF; sg += (c shr 8) and 0xFF; sb += c and 0xFF; n++
        }
        if (n == 0f) return 0 to 0f
        val avg = (0xFF shl 24) or
            ((sr / n).toInt() shl 16) or ((sg / n).toInt() shl 8) or (sb / n).toInt()
        var d = 0f
        for (c in px) {
            if ((c ushr 24) < 128) continue
            d += dist(c, avg)
        }
        return avg to d / n
    }

    /**
     * Source-aware extraction. Reads the icon's background colour from the
     * AdaptiveIcon background layer and renders the *foreground layer* on a
     * transparent background, so the background plate is simply absent.
     * Non-adaptive icons are drawn as-is and returned as full icons.
     *
     * Returns null if we have no source, so callers fall back to extraction.
     */
    private fun fromSource(icon: ImageBitmap): Glyph? {
        val ctx = IconSource.context ?: return null
        val cn = IconSource.map[icon] ?: return null
        val pm = ctx.packageManager
        // A missing or failing activity icon gives null, so get falls back to extract.
        val drawable = runCatching { pm.getActivityIcon(cn) }.getOrNull() ?: return null

        // Anything without an adaptive foreground is drawn whole.
        if (drawable !is AdaptiveIconDrawable || drawable.foreground == null) {
            val bm = Bitmap.createBitmap(HI, HI, Bitmap.Config.ARGB_8888)
            val c = Canvas(bm)
            drawable.setBounds(0, 0, HI, HI)
            drawable.draw(c)
            return Glyph(bm.asImageBitmap(), full = true)
        }

        // Background colour and spread: draw the background layer onto a
        // small transparent bitmap and average it.
        val (bgColor, rimSpread) = run {
            val bg = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888)
            drawable.background?.let { d ->
                val c = Canvas(bg); d.setBounds(-6, -6, 30, 30); d.draw(c)
            }
            // With no background layer the colour is black with zero spread. This skips the spread
            // check, and the plate tint needs a background anyway.
            if (drawable.background != null) avgColor(bg) else 0 to 0f
        }

        // Background not uniform enough (busy/gradient plate)? Render the whole
        // icon and extract from that instead.
        if (drawable.background != null && rimSpread > 22f) {
            return extractBitmap(IconRenderer.render(drawable, HI))
        }

        // Glyph colour: the foreground layer on TRANSPARENT, alpha-weighted
        // average, plus the bounding box of its visible pixels.
        val G = HI
        val fgBm = Bitmap.createBitmap(G, G, Bitmap.Config.ARGB_8888)
        Canvas(fgBm).also { c ->
            drawable.foreground.setBounds(-G / 4, -G / 4, G + G / 4, G + G / 4)
            drawable.foreground.draw(c)
        }
        val fg = IntArray(G * G); fgBm.getPixels(fg, 0, G, 0, 0, G, G)
        var cr = 0f; var cg = 0f; var cb = 0f; var wSum = 0f
        var minX = G; var minY = G; var maxX = 0; var maxY = 0
        for (y in 0 until G) for (x in 0 until G) {
            val p = fg[y * G + x]; val a = p ushr 24
            if (a < 40) continue
            val w = a / 255f
            cr += ((p shr 16) and 0xFF) * w; cg += ((p shr 8) and 0xFF) * w
            cb += (p and 0xFF) * w; wSum += w
            if (x < minX) minX = x; if (y < minY) minY = y
            if (x > maxX) maxX = x; if (y > maxY) maxY = y
        }
        // Too little foreground to form a glyph: render the whole icon instead.
        if (wSum < G * G * 0.01f || maxX <= minX) {
            return extractBitmap(IconRenderer.render(drawable, HI))
        }
        // Foreground covers most of the canvas: render the whole icon instead.
        if (wSum > G * G * 0.45f) return extractBitmap(IconRenderer.render(drawable, HI))

        // wSum is at least 1% here, so the division is safe.
        val glyph = (0xFF shl 24) or ((cr / wSum).toInt() shl 16) or ((cg / wSum).toInt() shl 8) or (cb / wSum).toInt()

        // Recolour: a light grey glyph on a saturated plate takes the lifted
        // plate colour; a near-black grey glyph becomes white.
        val tint: Int? = if (sat(glyph) < 0.18f && lum(glyph) > 190f
            && drawable.background != null && sat(bgColor) > 0.3f) {
            (0xFF shl 24) or
                (minOf(255, (((bgColor shr 16) and 0xFF) * 1.08f + 12f).toInt()) shl 16) or
                (minOf(255, (((bgColor shr 8) and 0xFF) * 1.08f + 12f).toInt()) shl 8) or
                minOf(255, ((bgColor and 0xFF) * 1.08f + 12f).toInt())
        } else if (sat(glyph) < 0.15f && lum(glyph) < 70f) {
            -1
        } else {
            null
        }
        if (tint != null) {
            // -1 is opaque white. Only its RGB is used, and each pixel keeps its own alpha, faint
            // ones included.
            for (i in fg.indices) { val a = fg[i] ushr 24; if (a != 0) fg[i] = (a shl 24) or (tint and 0xFFFFFF) }
        }

        // Normalise: fill the canvas, symmetric optical-centre, 4% margin.
        val side = (max(maxX - minX + 1, maxY - minY + 1) * 1.04f).toInt().coerceAtLeast(8)
        val cx = (minX + maxX) / 2; val cy = (minY + maxY) / 2
        val out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        var sx0 = cx - side / 2; var sy0 = cy - side / 2
        val row = IntArray(side)
        for (r in 0 until side) {
            // The row buffer is reused, so it is cleared before each row is filled.
            for (i in row.indices) row[i] = 0
            val sy = sy0 + r
            if (sy in 0 until G)
                for (c in 0 until side) {
                    val sx = sx0 + c
                    if (sx in 0 until G) row[c] = fg[sy * G + sx]
                }
            out.setPixels(row, 0, side, 0, r, side, 1)
        }
        return Glyph(out.asImageBitmap(), full = false)
    }

    private fun extract(icon: ImageBitmap): Glyph {
        val src = icon.asAndroidBitmap().let {
            // getPixels cannot read HARDWARE bitmaps, so those are copied to ARGB_8888 first.
            // Other configs are read directly.
            if (it.config == Bitmap.Config.HARDWARE) it.copy(Bitmap.Config.ARGB_8888, false) else it
        }
        return extractBitmap(src)
    }

    private fun extractBitmap(src: Bitmap): Glyph {
        val w = src.width; val h = src.height
        val px = IntArray(w * h); src.getPixels(px, 0, w, 0, 0, w, h)

        // Background sample: a band just inside the corners. Nothing random —
        // take the DOMINANT (near-identical) colour across those taps, which
        // is stable even when glyphs or shadows sit out at the very corners.
        val inset = (w * 0.10f).toInt()
        val taps = ArrayList<Int>()
        for (i in 0 until 48) {
            val t = i / 48f
            // 48 steps on each of four bands give 192 taps. The inset is 10% of the width and is
            // also used vertically.
            val sx = (inset + (w - 2 * inset) * t).toInt().coerceIn(0, w - 1)
            val sy = (inset + (h - 2 * inset) * t).toInt().coerceIn(0, h - 1)
            // top band, bottom band, left band, right band
            taps += px[inset * w + sx]
            taps += px[(h - 1 - inset) * w + sx]
            taps += px[sy * w + inset]
            taps += px[sy * w + (w - 1 - inset)]
        }
        val opaque = taps.filter { (it ushr 24) > 200 }
        // Under half the corner taps are opaque (alpha > 200), so the icon has no solid plate to
        // remove.
        if (opaque.size < taps.size / 2) return Glyph(src.asImageBitmap(), full = true)
        // Dominant opaque colour = smallest summed distance to all others.
        val bg = opaque.minByOrNull { c -> opaque.sumOf { dist(c, it).toDouble() } }
            ?: return Glyph(src.asImageBitmap(), full = true)
        // Confidence gate: a real dominant background is near-uniform across
        // the corners. If fewer than ~72% of opaque taps agree, we can't
        // isolate a background and keep the icon whole.
        val agree = opaque.count { dist(it, bg) < 34f }.toFloat() / opaque.size
        if (agree < 0.72f) return Glyph(src.asImageBitmap(), full = true)

        // Pixels within distance 26 of the background are dropped. From 72 up they keep full
        // alpha, and between they ramp linearly: d = 49 gives t = 0.5, so alpha 255 becomes 127.
        val tr = 26f; val span = 46f

        // ---- Pass 1: alpha mask, and full-opacity bounding box --------------
        val keep = IntArray(w * h)
        var minX = w; var minY = h; var maxX = 0; var maxY = 0
        var area = 0f
        // Glyph colour = alpha-weighted average over ALL non-background pixels
        // (fills included).
        var rs = 0f; var gs = 0f; var bs = 0f; var ws = 0f
        for (y in 0 until h) for (x in 0 until w) {
            val c = px[y * w + x]; val a = c ushr 24
            // Partly transparent source pixels, alpha < 200, are dropped rather than faded.
            if (a < 200) continue
            val d = dist(c, bg)
            val t = ((d - tr) / span).coerceIn(0f, 1f)
            val na = (a * t).toInt()
            if (na > 6) {
                keep[y * w + x] = (na shl 24) or (c and 0xFFFFFF)
                val k = na / 255f
                area += k; rs += ((c shr 16) and 0xFF) * k; gs += ((c shr 8) and 0xFF) * k; bs += (c and 0xFF) * k; ws += k
                // Faint pixels (alpha 7 to 40) are kept in the mask but do not widen the bounding
                // box.
                if (na > 40) { if (x < minX) minX = x; if (y < minY) minY = y; if (x > maxX) maxX = x; if (y > maxY) maxY = y }
            }
        }
        // Too small / too thin / too big → can't trust the mask.
        val frac = area / (w * h)
        // Kept area must be 2.5% to 62% of the bitmap. Because area equals ws, ws is non-zero
        // below.
        if (frac < 0.025f || frac > 0.62f || maxX <= minX || maxY <= minY)
            return Glyph(src.asImageBitmap(), full = true)

        // ---- Pass 2: glyph recolour ------------------------------------------
        // Every kept pixel gets the fixed colour but keeps its alpha, so
        // anti-aliased edges stay smooth.
        // 1) Near-black grey glyph: forced pure white.
        val rim = (0xFF shl 24) or ((rs / ws).toInt() shl 16) or ((gs / ws).toInt() shl 8) or (bs / ws).toInt()
        if (sat(rim) < 0.15f && lum(rim) < 70f) {
            val full = 0xFFFFFF
            for (i in keep.indices) { val a = keep[i] ushr 24; if (a != 0) keep[i] = (a shl 24) or full }
        } else if (sat(rim) < 0.18f && lum(rim) > 190f && sat(bg) > 0.3f) {
            // 2) Light grey glyph on a saturated background: take the
            // background colour, lifted slightly.
            fun lift(b: Int): Int {
                val v = 1.08f * b + 12f
                return v.coerceAtMost(255f).toInt()
            }
            val lr = lift((bg shr 16) and 0xFF); val lg = lift((bg shr 8) and 0xFF); val lb = lift(bg and 0xFF)
            for (i in keep.indices) { val a = keep[i] ushr 24; if (a != 0) keep[i] = (a shl 24) or (lr shl 16) or (lg shl 8) or lb }
        }

        // Crisp tight crop of the glyph, recentred on the optical centre.
        val bw = maxX - minX + 1; val bh = maxY - minY + 1
        // A 6% margin, capped at the larger source dimension.
        val side = (max(bw, bh) * 1.06f).toInt().coerceAtMost(max(w, h))
        val cx = (minX + maxX) / 2; val cy = (minY + maxY) / 2
        val out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        var sx0 = cx - side / 2; var sy0 = cy - side / 2
        val row = IntArray(side)
        for (r in 0 until side) {
            for (i in row.indices) row[i] = 0
            val sy = sy0 + r
            if (sy in 0 until h) {
                for (c in 0 until side) {
                    val sx = sx0 + c
                    if (sx in 0 until w) row[c] = keep[sy * w + sx]
                }
            }
            out.setPixels(row, 0, side, 0, r, side, 1)
        }
        return Glyph(out.asImageBitmap(), full = false)
    }

    private fun lum(c: Int): Float =
        0.3f * ((c shr 16) and 0xFF) + 0.59f * ((c shr 8) and 0xFF) + 0.11f * (c and 0xFF)
}
