package com.syrilix.ui.components

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.AdaptiveIconDrawable
import android.os.Build
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.util.Collections
import java.util.WeakHashMap
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Turns app icons into white, alpha-only glyphs that the caller can tint. Three paths, best one
 * first:
 *
 * 1. **Monochrome layer** (API 33+): the adaptive icon's `<monochrome>` layer, recolored white.
 * 2. **Background separation** ([build]): colours sampled on rings inside the border act as the
 *    background; a flood fill from the border and a distance ramp against the ring colour keep
 *    only the foreground.
 * 3. **Luminance band** ([shadeGlyph]): pixels whose luminance is close to the rim's median go
 *    transparent.
 *
 * Each result must pass [readable]; when none does the source icon itself is returned and
 * recorded in [fallbacks].
 */
object ClearGlyphs {

    /**
     * ring() and Ring.at() index with this constant, so every array passed to them must be GRID x
     * GRID.
     */
    private const val GRID = 192
    private const val TOLERANCE = 0.10f
    private const val SOFTNESS = 0.22f
    private const val SCALE = 0.95f

    val cache = WeakHashMap<ImageBitmap, ImageBitmap>()
    val fallbacks: MutableSet<ImageBitmap> = Collections.newSetFromMap(WeakHashMap<ImageBitmap, Boolean>())

    fun extract(src: ImageBitmap): ImageBitmap {
        synchronized(cache) { cache[src] }?.let { return it }
        if (synchronized(fallbacks) { src in fallbacks }) return src
        // Each path runs inside runCatching, so an exception or null result, or a failed
        // readable() check, moves on to the next path. The source itself is the last resort.
        val result = runCatching { monochrome(src) }.getOrNull()?.takeIf(::readable)
            ?: runCatching { build(src) }.getOrNull()?.takeIf(::readable)
            ?: runCatching { shadeGlyph(src) }.getOrNull()?.takeIf(::readable)
            ?: src.also { synchronized(fallbacks) { fallbacks.add(src) } }
        // The lookup and the store take the lock separately, so two threads can compute the same
        // icon; the later store wins.
        if (result !== src) synchronized(cache) { cache[src] = result }
        return result
    }

    // Renders the adaptive icon's monochrome layer in white, then centres it and scales it so
    // its visible content spans half the canvas (upscaling at most 1.45x).
    fun monochrome(source: ImageBitmap): ImageBitmap? {
        if (Build.VERSION.SDK_INT < 33) return null // AdaptiveIconDrawable.getMonochrome() needs API 33
        val ctx = IconSource.context ?: return null
        val component = IconSource.map[source] ?: return null
        val adaptive = runCatching { ctx.packageManager.getActivityIcon(component) }.getOrNull()
                as? AdaptiveIconDrawable ?: return null
        val mono = adaptive.monochrome ?: return null
        val cs = 256
        val bm = Bitmap.createBitmap(cs, cs, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm)
        // The layer is 108 dp with a 72 dp visible area: draw it at 1.5x the canvas, centred, so
        // the visible area fills the bitmap.
        mono.mutate().apply {
            // These bounds are 384 px wide, 1.5 x 256, with 64 px hanging off each side, matching
            // the 108/72 dp ratio.
            setBounds(-64, -64, 320, 320)
            setColorFilter(PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN))
        }.draw(canvas)
        val pixels = IntArray(cs * cs)
        bm.getPixels(pixels, 0, cs, 0, 0, cs, cs)
        // A stub or empty layer: let the other paths try.
        var visible = 0
        // 1% of 256 x 256 is about 655 pixels with alpha above 120.
        for (p in pixels) if ((p ushr 24) > 120) visible++
        if (visible < cs * cs * 0.01f) return null
        var left = cs; var top = cs
        var right = -1; var bottom = -1
        for (i in pixels.indices) {
            // The bounding box uses a lower alpha cutoff than the visibility count, so faint
            // antialiased edges widen it.
            if ((pixels[i] ushr 24) <= 20) continue
            val x = i % cs; val y = i / cs
            if (x < left) left = x
            if (x > right) right = x
            if (y < top) top = y
            if (y > bottom) bottom = y
        }
        val maxExtent = maxOf(right - left, bottom - top).toFloat()
        // An extent of 0 means a single visible point. Content at least 128 px wide already spans
        // half the canvas and is returned unscaled.
        if (maxExtent <= 0f || maxExtent >= 128f) return bm.asImageBitmap()
        // For example, an extent of 100 gives 1.28, while an extent of 64 would give 2 and is
        // capped at 1.45.
        val rescale = (128f / maxExtent).coerceAtMost(1.45f) // allow modest upscale
        val rescaled = Bitmap.createBitmap(cs, cs, Bitmap.Config.ARGB_8888)
        val c2 = Canvas(rescaled)
        // Canvas transforms apply to the drawing in reverse order: the box centre moves to the
        // origin, is scaled, and then moves to the canvas centre.
        c2.translate(128f, 128f) // centre
        c2.scale(rescale, rescale)
        c2.translate(-((left + right) / 2f), -((top + bottom) / 2f))
        c2.drawBitmap(bm, 0f, 0f, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
        // bm is only recycled on this path; on the early return it is the result.
        bm.recycle()
        return rescaled.asImageBitmap()
    }

    /** Separates the glyph from the icon's background using the colours sampled on two rings
     *  inside the border. When the rim has too few opaque pixels, the alpha channel is used. */
    fun build(source: ImageBitmap): ImageBitmap {
        // The source is copied to ARGB_8888 first so getPixels works on any config, including
        // HARDWARE.
        val scaled = Bitmap.createScaledBitmap(
            source.asAndroidBitmap().copy(Bitmap.Config.ARGB_8888, false), GRID, GRID, true
        )
        val px = IntArray(GRID * GRID)
        scaled.getPixels(px, 0, GRID, 0, 0, GRID, GRID)
        // 192 x 0.14 truncates to an inset of 26; the edge ring below sits at 5.
        val rim = ring(px, (GRID * 0.14f).toInt())            // the opaque rim
        val edge = ring(px, (GRID * 0.03f).toInt())           // close to the border
        val out = IntArray(px.size)

        // count sums all four sides, so fewer than 20 opaque samples in total selects the
        // alpha-only branch.
        if (rim.count >= 20) {
            val bgR = rim.mean[0].toInt(); val bgG = rim.mean[1].toInt(); val bgB = rim.mean[2].toInt()
            // The outer edge is only a separate background layer when its colour differs from the rim.
            val hasEdge = edge.count > GRID * 2 && run {
                val d = FloatArray(3) { edge.mean[it] - rim.mean[it] }
                // 441 is about 255 x sqrt(3), the largest RGB distance, so 0.1 means roughly 44
                // RGB units.
                sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]) / 441f > 0.1f
            }
            // Flood fill from the border: nearly transparent pixels and pixels close to the edge
            // colour are background.
            val bgConnected = BooleanArray(px.size)
            if (hasEdge) {
                val probe = FloatArray(3)
                // seen ensures each index is queued at most once, so a queue of px.size cannot
                // overflow. Corner pixels are pushed twice but enqueued once.
                val queue = IntArray(px.size); var tail = 0
                val seen = BooleanArray(px.size)
                fun push(i: Int) { if (!seen[i]) { seen[i] = true; queue[tail++] = i } }
                for (x in 0 until GRID) { push(x); push((GRID - 1) * GRID + x); push(x * GRID); push(x * GRID + GRID - 1) }
                var head = 0
                while (head < tail) {
                    val i = queue[head++]; val p = px[i]
                    val x = i % GRID; val y = i / GRID
                    // Nearly transparent pixels are accepted without a colour test, so the fill
                    // passes through them.
                    if ((p ushr 24) >= 40) {
                        edge.at(x, y, probe)
                        // A pixel too far from the edge colour is neither marked nor expanded, so
                        // it bounds the fill.
                        if (dist(p, probe) > 0.12f) continue
                    }
                    bgConnected[i] = true
                    if (x > 0) push(i - 1)
                    if (x < GRID - 1) push(i + 1)
                    if (y > 0) push(i - GRID)
                    if (y < GRID - 1) push(i + GRID)
                }
            }

            // Per-pixel foreground alpha (0..1) from the distance to the local rim colour.
            val shade = FloatArray(px.size)
            val ringColor = FloatArray(3)
            var pixels = 0; var opaque = 0
            for (i in px.indices) {
                val p = px[i]; val alpha = p ushr 24
                if (alpha >= 40) {
                    pixels++
                    rim.at(i % GRID, i / GRID, ringColor)
                    var t = 0f
                    if (!bgConnected[i]) {
                        // This is a smoothstep: a distance of 0.10 or less gives 0, 0.32 or more
                        // gives 1, and 0.21 gives 0.5. The result is then weighted by the pixel's
                        // alpha.
                        val k = ((dist(p, ringColor) - TOLERANCE) / SOFTNESS).coerceIn(0f, 1f)
                        t = alpha / 255f * (k * k * (3 - 2 * k))
                    }
                    shade[i] = t
                    if (t > 0.5f) opaque++
                }
            }
            // Most of the icon differs from the rim: the rim isn't the glyph's background.
            val filled = pixels > 0 && opaque > pixels * 0.62f

            var white = 0; var black = 0
            for (p in px) {
                if ((p ushr 24) < 200) continue
                val r = p shr 16 and 0xFF; val g = p shr 8 and 0xFF; val b = p and 0xFF
                val hi = maxOf(r, g, b); val lo = minOf(r, g, b)
                if (lo > 205 && hi - lo < 45) white++
                if (hi < 55) black++
            }
            // These are Rec. 601 luma weights.
            val bgLum = (bgB * 0.11f + (bgG * 0.59f + bgR * 0.3f)) / 255f
            // 1: near-white glyph on a darker fill, -1: near-black glyph on a lighter fill, 0: neither.
            val mode = when {
                // White and black pixels are counted only at alpha 200 and above, but pixels
                // counts alpha 40 and above, so the fractions are of all visible pixels.
                pixels > 0 && bgLum < 0.8f && white > pixels * 0.025f && white < pixels * 0.62f -> 1
                pixels > 0 && bgLum > 0.3f && black > pixels * 0.025f && black < pixels * 0.62f &&
                    (filled || opaque < pixels * 0.02f) -> -1
                else -> 0
            }

            // A dark glyph is only extracted from a filled icon; a mode of -1 without filled falls
            // through to the paths below.
            if (mode != 0 && (filled || mode == 1)) {
                for (i in px.indices) {
                    val p = px[i]; val a = (p ushr 24) / 255f
                    val r = p shr 16 and 0xFF; val g = p shr 8 and 0xFF; val b = p and 0xFF
                    val hi = maxOf(r, g, b); val lo = minOf(r, g, b)
                    val m = if (mode == 1) {
                        // lo from 150 to 230 ramps lightness from 0 to 1, and chroma from 0 to 90
                        // ramps k down to 0. Pure white gives 1; grey at 190 gives k = 0.5, which
                        // is 0.5 after smoothstep.
                        val light = ((lo - 150) / 80f).coerceIn(0f, 1f)
                        val k = (1f - ((hi - lo) / 90f).coerceIn(0f, 1f)) * light
                        k * k * (3 - 2 * k)
                    } else {
                        // hi of 40 or less gives full coverage and 110 or more gives none, so the
                        // dark glyph becomes the white mask.
                        val k = ((110 - hi) / 70f).coerceIn(0f, 1f)
                        k * k * (3 - 2 * k)
                    }
                    out[i] = if (bgConnected[i]) 0
                        else ((m * a * 0.97f * 255).toInt().coerceIn(0, 255) shl 24) or 0xFFFFFF
                }
                val bitmap = Bitmap.createBitmap(GRID, GRID, Bitmap.Config.ARGB_8888)
                bitmap.setPixels(out, 0, GRID, 0, 0, GRID, GRID)
                return bitmap.asImageBitmap()
            }

            // A solid body of one colour inside the rim: shade against the body's own colour,
            // limited to the body's row and column extents.
            if (!filled && pixels > 0 && opaque > pixels * 0.22f) {
                // The body colour starts as the mean of pixels shaded above 0.5.
                val cropped = run crop@{
                    val body = FloatArray(3); var n = 0
                    for (i in px.indices) if (shade[i] > 0.5f) {
                        val p = px[i]; body[0] += p shr 16 and 0xFF; body[1] += p shr 8 and 0xFF; body[2] += p and 0xFF; n++
                    }
                    if (n == 0) return@crop null
                    for (k in 0..2) body[k] /= n
                    val tight = FloatArray(3); var m = 0
                    for (i in px.indices) if (shade[i] > 0.5f && dist(px[i], body) < 0.18f) {
                        val p = px[i]; tight[0] += p shr 16 and 0xFF; tight[1] += p shr 8 and 0xFF; tight[2] += p and 0xFF; m++
                    }
                    // The body is only treated as one colour when at least 75% of its pixels lie
                    // within 0.18 of that mean.
                    if (m < n * 0.75f) return@crop null
                    for (k in 0..2) body[k] = tight[k] / m
                    // A row or column with no body pixels keeps min > max, an empty range, so no
                    // pixel in it counts as inside.
                    val rowMin = IntArray(GRID) { GRID }; val rowMax = IntArray(GRID) { -1 }
                    val colMin = IntArray(GRID) { GRID }; val colMax = IntArray(GRID) { -1 }
                    for (i in px.indices) if (shade[i] > 0.5f) {
                        val x = i % GRID; val y = i / GRID
                        if (x < rowMin[y]) rowMin[y] = x
                        if (x > rowMax[y]) rowMax[y] = x
                        if (y < colMin[x]) colMin[x] = y
                        if (y > colMax[x]) colMax[x] = y
                    }
                    val glyph = IntArray(px.size)
                    var inside = 0; var on = 0
                    for (i in px.indices) {
                        val x = i % GRID; val y = i / GRID
                        if (x in rowMin[y]..rowMax[y] && y in colMin[x]..colMax[x]) {
                            inside++
                            val p = px[i]; val a = (p ushr 24) / 255f
                            val k = ((dist(p, body) - TOLERANCE) / SOFTNESS).coerceIn(0f, 1f)
                            val t = k * k * (3 - 2 * k)
                            if (t > 0.5f) on++
                            glyph[i] = (((t * 0.84f + 0.16f) * a * SCALE * 255).toInt().coerceIn(0, 255) shl 24) or 0xFFFFFF
                        }
                    }
                    // At least 4% of the cropped area must differ from the body colour.
                    if (inside == 0 || on < inside * 0.04f) return@crop null
                    val bitmap = Bitmap.createBitmap(GRID, GRID, Bitmap.Config.ARGB_8888)
                    bitmap.setPixels(glyph, 0, GRID, 0, 0, GRID, GRID)
                    bitmap.asImageBitmap()
                }
                if (cropped != null) return cropped
            }

            // Filled icons keep a luminance ramp; otherwise use the rim-distance shade.
            // The flood-fill background mask always wins.
            for (i in px.indices) {
                val p = px[i]
                val t = if (filled) {
                    // Luminance 0 maps to 0.25 and luminance 1 maps to 0.9, before alpha and SCALE
                    // are applied.
                    val lum = ((p and 0xFF) * 0.11f + ((p shr 8 and 0xFF) * 0.59f + (p shr 16 and 0xFF) * 0.3f)) / 255f
                    (lum * 0.65f + 0.25f) * ((p ushr 24) / 255f)
                } else shade[i]
                out[i] = if (bgConnected[i]) 0
                    else ((t * SCALE * 255).toInt().coerceIn(0, 255) shl 24) or 0xFFFFFF
            }
        } else {
            // transparent rim: keep the alpha shape
            for (i in px.indices) out[i] = ((px[i] ushr 24) * 0.92f).toInt() shl 24 or 0xFFFFFF
        }
        val bitmap = Bitmap.createBitmap(GRID, GRID, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(out, 0, GRID, 0, 0, GRID, GRID)
        return bitmap.asImageBitmap()
    }

    /** Shades each pixel by how far its luminance lies from the median luminance of the opaque
     *  pixels on a ring inside the border. Returns null when the ring has too few samples. */
    fun shadeGlyph(source: ImageBitmap): ImageBitmap? {
        val G = 128
        // These are Rec. 709 luma weights, unlike the Rec. 601 weights used in build().
        fun lum(p: Int) = ((p and 0xFF) * 0.0722f + ((p shr 8 and 0xFF) * 0.7152f + (p shr 16 and 0xFF) * 0.2126f)) / 255f
        val raw = source.asAndroidBitmap()
        val scaled = Bitmap.createScaledBitmap(
            if (raw.config != Bitmap.Config.ARGB_8888) raw.copy(Bitmap.Config.ARGB_8888, false) else raw, G, G, true
        )
        val px = IntArray(G * G)
        scaled.getPixels(px, 0, G, 0, 0, G, G)
        // An inset of 15 leaves 98 positions per side, up to 392 samples; at least 40 must have
        // alpha above 200.
        val rim = (G * 0.12f).toInt()
        val colorCount = ArrayList<Float>()
        for (x in rim until G - rim) {
            for (i in intArrayOf(rim * G + x, (G - 1 - rim) * G + x, x * G + rim, x * G + (G - 1 - rim))) {
                val c = px[i]; if (c ushr 24 > 200) colorCount += lum(c)
            }
        }
        if (colorCount.size < 40) return null
        colorCount.sort()
        // For an even count this takes the upper of the two middle values.
        val median = colorCount[colorCount.size / 2]

        // Everything within tolerance of the median is background and goes transparent; beyond
        // it the deviation ramps up to opaque.
        val tolerance = 0.08f; val softness = 0.22f
        val out = IntArray(G * G) { i ->
            val p = px[i]
            ((((abs(lum(p) - median) - tolerance) / softness).coerceIn(0f, 1f) * ((p ushr 24) / 255f) * 255f).toInt() shl 24) or 0xFFFFFF
        }
        return Bitmap.createBitmap(out, G, G, Bitmap.Config.ARGB_8888).asImageBitmap()
    }

    /** Averages the opaque pixels on each side of a square ring [inset] pixels inside the border. */
    fun ring(px: IntArray, inset: Int): Ring {
        val sums = Array(4) { FloatArray(3) }
        val counts = IntArray(4)
        fun add(side: Int, p: Int) {
            if (p ushr 24 <= 200) return
            sums[side][0] += p shr 16 and 0xFF; sums[side][1] += p shr 8 and 0xFF; sums[side][2] += p and 0xFF
            counts[side]++
        }
        for (x in inset until GRID - inset) {
            add(0, px[inset * GRID + x]); add(1, px[(GRID - 1 - inset) * GRID + x])
            add(2, px[x * GRID + inset]); add(3, px[x * GRID + GRID - 1 - inset])
        }
        val total = counts.sum()
        val mean = FloatArray(3) { c ->
            if (total > 0) sums.sumOf { it[c].toDouble() }.toFloat() / total else 0f
        }
        // Sides with too few samples use the overall mean.
        for (side in 0..3) for (c in 0..2) {
            // sums is overwritten in place with per-side means. A side with 3 or fewer samples
            // takes the overall mean.
            sums[side][c] = if (counts[side] > 3) sums[side][c] / counts[side] else mean[c]
        }
        return Ring(sums[0], sums[1], sums[2], sums[3], mean, total, inset)
    }

    /** Mean colours of the four sides of a ring, the overall mean, the number of opaque samples
     *  and the ring's inset from the border. */
    class Ring(
        val top: FloatArray, val bottom: FloatArray, val left: FloatArray, val right: FloatArray,
        val mean: FloatArray, val count: Int, val inset: Int,
    ) {
        /** Writes the ring colour interpolated at ([x], [y]) into [out]. */
        fun at(x: Int, y: Int, out: FloatArray) {
            // span is the distance between opposite ring lines; the floor of 1 avoids division by
            // zero.
            val span = maxOf(1, GRID - 1 - inset * 2).toFloat()
            val fy = ((y - inset) / span).coerceIn(0f, 1f)
            val fx = ((x - inset) / span).coerceIn(0f, 1f)
            for (c in 0..2) {
                val h = top[c] + (bottom[c] - top[c]) * fy
                val v = left[c] + (right[c] - left[c]) * fx
                // Each axis adds its deviation from the mean, so a uniform ring returns exactly
                // the mean.
                out[c] = h + v - mean[c]
            }
        }
    }

    /** True when the bitmap has between 2.5% and 72% solid pixels (alpha above 140), a mean
     *  visible alpha of at least 105, and solid content spanning at least 22% of its shorter side. */
    internal fun readable(bitmap: ImageBitmap): Boolean {
        val raw = bitmap.asAndroidBitmap()
        // getPixels cannot read HARDWARE bitmaps, so they are copied first.
        val plain = if (raw.config == Bitmap.Config.HARDWARE) raw.copy(Bitmap.Config.ARGB_8888, false) else raw
        val width = plain.width
        val height = plain.height
        if (width <= 0 || height <= 0) return false
        val total = width * height
        val pixels = IntArray(total)
        plain.getPixels(pixels, 0, width, 0, 0, width, height)
        var solid = 0; var vis = 0; var visA = 0L
        var left = width; var top = height; var right = -1; var bottom = -1
        for (i in pixels.indices) {
            val a = pixels[i] ushr 24
            if (a > 24) { vis++; visA += a }
            if (a > 140) {
                solid++
                val x = i % width; val y = i / width
                if (x < left) left = x
                if (x > right) right = x
                if (y < top) top = y
                if (y > bottom) bottom = y
            }
        }
        if (solid < 0.025f * total) return false
        if (solid > total * 0.72f) return false
        if (vis > 0 && visA / vis < 105L) return false
        // Reaching this line means at least one solid pixel was found, so the bounds are valid. On
        // a 192 grid the threshold is about 42 px.
        return maxOf(right - left, bottom - top) >= minOf(width, height) * 0.22f
    }

    /** RGB distance between [p] and [ref], normalised so black to white is about 1. */
    fun dist(p: Int, ref: FloatArray): Float {
        return sqrt(((p shr 16 and 0xFF) - ref[0]) * ((p shr 16 and 0xFF) - ref[0]) +
            ((p shr 8 and 0xFF) - ref[1]) * ((p shr 8 and 0xFF) - ref[1]) +
            ((p and 0xFF) - ref[2]) * ((p and 0xFF) - ref[2])) / 441f
    }
}
