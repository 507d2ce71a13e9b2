package com.syrilix.ui.fx

import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import com.syrilix.ui.glass.Perf
import kotlin.math.sqrt
import kotlin.random.Random
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Dust dissolve: a source's rendered layer disintegrates into drifting particles. Each particle
 * samples the source bitmap at its grid position (so it blows out of that exact spot) and is blown
 * up and to the right.
 */
object Dust {

    class Source(val layer: GraphicsLayer) { var coords: LayoutCoordinates? = null }
    var armed by mutableStateOf(false)
    val sources = hashMapOf<String, Source>()

    class Burst(
        val x: Float,
        val y: Float,               // top-left origin in root coordinates
        val n: Int,
        val px: FloatArray, val py: FloatArray,   // particle home position within the source bitmap
        val col: IntArray,
        val sz: Float,
        val vx: FloatArray, val vy: FloatArray,
        val delay: FloatArray, val life: FloatArray, val ph: FloatArray,
        val img: ImageBitmap,
        val start: Long,
    )

    val bursts = mutableStateListOf<Burst>()

    /** Clone [id]'s layer into a crumbling burst. Returns false if the source isn't attached or anything fails. */
    suspend fun blow(id: String): Boolean {
        return runCatching {
            val s = sources[id] ?: return false
            // A source with no coords, or one no longer attached, cannot be placed.
            val c = s.coords?.takeIf { it.isAttached } ?: return false
            val origin = c.localToRoot(Offset.Zero)
            val shot = s.layer.toImageBitmap()
            // Pixel sampling runs off the caller's thread. The list is mutated only after
            // returning to it.
            val b = withContext(Dispatchers.Default) { buildBurst(shot, origin) }
            if (b == null) return false
            bursts.add(b)
            true
        }.getOrElse { if (it is CancellationException) throw it; false }
    }

    /** Sample [shot] on a grid and turn every inked cell into a particle, placed at [origin]. */
    private fun buildBurst(shot: ImageBitmap, origin: Offset): Burst? {
        val hw = shot.asAndroidBitmap()
        // Layer bitmaps are often HARDWARE, and getPixels throws on those. Copy to software first.
        val srcBmp = if (hw.config == Bitmap.Config.HARDWARE) hw.copy(Bitmap.Config.ARGB_8888, false) else hw
        val w0 = srcBmp.width; val h0 = srcBmp.height
        if (w0 < 2 || h0 < 2) return null
        val tier = Perf.level
        val target = if (tier == 0) 900 else if (tier == 1) 1800 else 3200
        val area = w0.toFloat() * h0
        // Cell size gives roughly target cells. Example: 300x120 at tier 0 gives cell ≈6.32, grid
        // 47x18 = 846 particles. The 2px floor stops tiny bitmaps from sampling every pixel.
        val cell = sqrt(area / target).coerceAtLeast(2f)
        val w = (w0 / cell).toInt().coerceAtLeast(1)
        val h = (h0 / cell).toInt().coerceAtLeast(1)
        val k = w * h
        // Arrays are sized for the full grid, but only the first m entries are filled; n records
        // m.
        val px = FloatArray(k); val py = FloatArray(k); val col = IntArray(k)
        val vx = FloatArray(k); val vy = FloatArray(k)
        val delay = FloatArray(k); val life = FloatArray(k); val ph = FloatArray(k)
        val rng = Random(System.nanoTime())
        // Sample the cell CENTER so the whole glyph spans the grid. Keep any cell with real ink.
        val px0 = IntArray(w0 * h0).also { srcBmp.getPixels(it, 0, w0, 0, 0, w0, h0) }
        var m = 0
        for (gy in 0 until h) for (gx in 0 until w) {
            val x0 = (gx * cell + cell / 2f).toInt().coerceIn(0, w0 - 1)
            val y0 = (gy * cell + cell / 2f).toInt().coerceIn(0, h0 - 1)
            val c0 = px0[y0 * w0 + x0]
            // Alpha of 28 or more out of 255 counts as ink; fainter cells are skipped.
            if ((c0 ushr 24) >= 28) {
                val hx = gx * cell; val hy = gy * cell
                px[m] = hx; py[m] = hy
                col[m] = c0
                // Spawn time grows with the x position, so cells peel off left to right.
                delay[m] = (hx / w0) * .5f + rng.nextFloat() * .18f
                life[m] = .75f + rng.nextFloat() * .6f
                // Spreads outward from the center, plus a 60–280 push to the right.
                vx[m] = (hx - w0 / 2f) * .35f + (rng.nextFloat() * 220f + 60f)
                // Negative y is up, so every particle gets a 30–230 upward push on top of the
                // spread.
                vy[m] = (hy - h0 / 2f) * .25f - (rng.nextFloat() * 200f + 30f)
                ph[m] = rng.nextFloat() * 6.28f
                m++
            }
        }
        // Only the software copy is recycled; the original stays referenced by the burst.
        if (srcBmp !== hw) srcBmp.recycle()
        // A fully transparent source yields no particles, and blow returns false.
        if (m == 0) return null
        return Burst(origin.x, origin.y, m, px, py, col, cell, vx, vy, delay, life, ph, shot, System.nanoTime())
    }
}
