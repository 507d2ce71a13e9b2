package com.syrilix.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.Color as ComposeColor
import com.syrilix.data.Wallpapers

/** Estrae una mini-palette da uno sfondo. */
object WallpaperColors {
    /**
     * Every access is guarded by synchronized, and entries are never removed.
     */
    private val cache = HashMap<String, List<ComposeColor>>()

    fun extract(count: Int, ctx: Context, presetId: String): List<ComposeColor> {
        // Chiave include la "versione" del sorgente, altrimenti re-scegliendo
        // lo STESSO wallpaper resta in cache e i colori non cambiano.
        val ver = Wallpapers.customVersion(ctx, presetId)
        val key = "$presetId#$count#$ver"
        // Concurrent misses may both compute, and each then stores its own result under the key.
        synchronized(cache) { cache[key] }?.let { return it }
        val src = (if (Wallpapers.isCustom(presetId)) {
            Wallpapers.loadCustom(ctx)?.asAndroidBitmap()
        } else Wallpapers.byId(presetId)?.let { w ->
            BitmapFactory.decodeResource(ctx.resources, w.res, BitmapFactory.Options().apply { inSampleSize = 16 })
        }) ?: return emptyList()
        // The source is normalised to ARGB_8888 and scaled to 40×64, so the loops below always see
        // 2560 pixels.
        val small = src.copy(Bitmap.Config.ARGB_8888, false)
            ?.let { Bitmap.createScaledBitmap(it, 40, 64, true) } ?: return emptyList()
        val pixels = IntArray(small.width * small.height)
        small.getPixels(pixels, 0, small.width, 0, 0, small.width, small.height)

        // Istogramma di tinta pesato per saturazione × valore
        val bins = 18
        val weight = FloatArray(bins); val sumR = FloatArray(bins)
        val sumG = FloatArray(bins); val sumB = FloatArray(bins)
        val tmp = FloatArray(3)
        for (c in pixels) {
            Color.colorToHSV(c, tmp) // h 0..360, s 0..1, v 0..1
            val s = tmp[1]; val v = tmp[2]
            if (s < 0.12f || v < 0.15f) continue // salta grigi/neri
            // There are 18 bins of 20 degrees each, and coerceIn keeps the index in 0..17 at the
            // top edge.
            val h = ((tmp[0] / 360f) * bins).toInt().coerceIn(0, bins - 1)
            val w = s * v
            weight[h] += w
            sumR[h] += Color.red(c) * w; sumG[h] += Color.green(c) * w; sumB[h] += Color.blue(c) * w
        }
        val picked = mutableListOf<ComposeColor>()
        fun hsvBetween(a: ComposeColor, b: ComposeColor): Float {
            val ha = FloatArray(3); val hb = FloatArray(3)
            Color.colorToHSV(a.toArgb(), ha); Color.colorToHSV(b.toArgb(), hb)
            // This takes the shortest way round the hue circle, so 350° against 10° gives 20°, not
            // 340°.
            val diff = kotlin.math.abs(ha[0] - hb[0]).let { if (it > 180f) 360f - it else it }
            return diff
        }
        // The heaviest hues come first and at most three are kept. A bin only counts when it lies
        // 28° or more from every colour already picked.
        for (bi in weight.indices.filter { weight[it] > 0f }.sortedByDescending { weight[it] }) {
            if (picked.size >= 3) break
            val col = ComposeColor(
                red = (sumR[bi] / weight[bi] / 255f).coerceIn(0f, 1f),
                green = (sumG[bi] / weight[bi] / 255f).coerceIn(0f, 1f),
                blue = (sumB[bi] / weight[bi] / 255f).coerceIn(0f, 1f),
            )
            // distinti in TINTA, non solo per bin: niente tre nuance uguali
            if (picked.all { hsvBetween(it, col) >= 28f }) picked.add(col)
        }
        // This is reached only when every pixel was skipped as grey or dark, because the first
        // weighted bin is always kept.
        if (picked.isEmpty()) { // foto quasi monocromatica: media pulita
            var r = 0L; var g = 0L; var b = 0L
            for (c in pixels) { r += Color.red(c); g += Color.green(c); b += Color.blue(c) }
            val n = (pixels.size.coerceAtLeast(1)).toLong()
            picked.add(ComposeColor((r / n) / 255f, (g / n) / 255f, (b / n) / 255f))
        }
        // Prima le versioni vive schiarite verso il bianco, poi quelle vive.
        val spread = mutableListOf<ComposeColor>()
        // At most six colours reach take(count), so a larger count returns fewer.
        for (c in picked) spread += lerp(vivid(c), ComposeColor.White, 0.62f)   // anima bianca
        for (c in picked) spread += vivid(c)                                    // seme
        return spread
            .distinctBy { it.toArgb() }
            .take(count)
            .also { synchronized(cache) { cache[key] = it } }
    }

    /** Hex #RRGGBB. */
    fun hex(c: ComposeColor): String = "#%06X".format(c.toArgb() and 0xFFFFFF)

    /** Versione viva del colore: saturazione e luminosità riportate in un intervallo brillante. */
    fun vivid(c: ComposeColor): ComposeColor {
        val hsv = FloatArray(3); Color.colorToHSV(c.toArgb(), hsv)
        // Saturation 0.5 becomes 0.575, while 0.2 becomes 0.23 and is lifted to 0.35.
        hsv[1] = (hsv[1] * 1.15f).coerceIn(0.35f, 0.85f)
        hsv[2] = hsv[2].coerceIn(0.8f, 1f)
        return ComposeColor(Color.HSVToColor(hsv))
    }
}
