/*
 * Renders any drawable into a square ARGB bitmap clipped to a rounded square. Adaptive icons have
 * both layers drawn oversized so only their middle shows. Other drawables are first drawn to a
 * scratch bitmap. If two probed corners are mostly transparent, that icon is set, slightly
 * enlarged, on a flat fill from edgeColour. All drawing happens inside one saved layer, so the
 * final DST_IN mask trims only the icon before merging into the output.
 */
package com.syrilix.data

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

object IconRenderer {

    /**
     * Corner radius as a fraction of the side; at 192 px the radius is 43.2 px.
     */
    private const val CORNER = 0.225f

    fun render(drawable: Drawable, sizePx: Int): Bitmap {
        val out = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)

        // Without this layer the DST_IN mask below would act on the bitmap directly;
        // restoreToCount merges the layer into out.
        val saveId = canvas.saveLayer(0f, 0f, sizePx.toFloat(), sizePx.toFloat(), null)

        if (drawable is AdaptiveIconDrawable) {
            // At 192 px, pad is 48 and bounds run -48..240, so the central two thirds of each
            // layer fall on the canvas.
            val pad = (sizePx * 0.25f).toInt()
            drawable.background?.let {
                it.setBounds(-pad, -pad, sizePx + pad, sizePx + pad)
                it.draw(canvas)
            }
            drawable.foreground?.let {
                it.setBounds(-pad, -pad, sizePx + pad, sizePx + pad)
                it.draw(canvas)
            }
        } else {
            val tmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
            val tc = Canvas(tmp)
            drawable.setBounds(0, 0, sizePx, sizePx)
            drawable.draw(tc)

            // For 100 px, inset is 5: corners are probed at (5,5) and (94,94), and an enlarged
            // icon spans -5..105.
            val inset = sizePx * 0.05f
            val i = maxOf(inset.toInt(), 1)
            // The max must stay under 160, so both probed corners must be mostly transparent to
            // count as empty.
            val cornersEmpty = maxOf(
                tmp.getPixel(i, i).ushr(24),
                tmp.getPixel(sizePx - 1 - i, sizePx - 1 - i).ushr(24),
            ) < 160
            // Icons with see-through corners get a backdrop in their edge colour and are scaled up slightly
            if (cornersEmpty) {
                canvas.drawColor(edgeColour(tmp))
                canvas.drawBitmap(
                    tmp, null,
                    RectF(-inset, -inset, sizePx + inset, sizePx + inset),
                    Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                )
            } else {
                // Icons with solid corners are copied pixel for pixel.
                canvas.drawBitmap(tmp, 0f, 0f, null)
            }
            tmp.recycle()
        }

        val mask = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        val r = sizePx * CORNER
        val maskBmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        Canvas(maskBmp).drawRoundRect(RectF(0f, 0f, sizePx.toFloat(), sizePx.toFloat()), r, r, Paint(Paint.ANTI_ALIAS_FLAG))
        // DST_IN keeps layer pixels only where the anti-aliased rounded rectangle has alpha,
        // cutting away the corners.
        canvas.drawBitmap(maskBmp, 0f, 0f, mask)
        maskBmp.recycle()

        canvas.restoreToCount(saveId)
        return out
    }

    /**
     * Averages the RGB of 48 points on a circle inset 10% from the edge, counting only pixels with
     * alpha above 200. For 100 px, the radius is 40 around (50,50). Width bounds both axes, so a
     * square bitmap is expected.
     */
    private fun edgeColour(b: Bitmap): Int {
        var r = 0L; var g = 0L; var bl = 0L; var n = 0
        val samples = 48
        val cx = b.width / 2f
        val inset = (b.width * 0.1f).toInt()
        val radius = cx - inset
        for (i in 0 until samples) {
            val a = i.toFloat() / samples * (2 * PI).toFloat()
            val x = (cx + cos(a.toDouble()).toFloat() * radius).toInt()
            val y = (cx + sin(a.toDouble()).toFloat() * radius).toInt()
            val px = b.getPixel(x.coerceIn(0, b.width - 1), y.coerceIn(0, b.width - 1))
            if (px ushr 24 > 200) {
                r += px shr 16 and 0xFF
                g += px shr 8 and 0xFF
                bl += px and 0xFF
                n++
            }
        }
        // No opaque sample gives opaque white.
        if (n == 0) return 0xFFFFFFFF.toInt()
        // Alpha is forced to 0xFF so the backdrop is fully opaque.
        return (0xFF shl 24) or
                ((r / n).toInt() shl 16) or
                ((g / n).toInt() shl 8) or
                (bl / n).toInt()
    }
}
