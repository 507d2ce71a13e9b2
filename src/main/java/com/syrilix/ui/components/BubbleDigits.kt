package com.syrilix.ui.components

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface

/**
 * The round "bubble" clock digits shared by the always-on screen and the liquid clock widget:
 * heavy rounded glyphs, drawn solid or, over frosted glass, as a light fill with a bright rim.
 * Sizes are the height of the digit box; [top] is its top edge and [cx] its centre.
 */
object BubbleDigits {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.create("sans-serif-black", Typeface.BOLD)
        textAlign = Paint.Align.LEFT
        strokeJoin = Paint.Join.ROUND
    }

    /** The width of [text] at digit size [size]. */
    fun measure(text: String, size: Float): Float = synchronized(paint) {
        paint.textSize = size
        paint.measureText(text)
    }

    /** The digits' outline, centred on [cx], inside the box that starts at [top]. */
    fun outline(text: String, cx: Float, top: Float, size: Float): Path = synchronized(paint) {
        paint.textSize = size
        Path().also { paint.getTextPath(text, 0, text.length, cx - paint.measureText(text) / 2f, top + size * 0.86f, it) }
    }

    fun draw(
        c: Canvas, text: String, cx: Float, top: Float, size: Float, dp: Float,
        color: Int = Color.WHITE, alpha: Float = 1f, glass: Boolean = false,
    ) {
        val path = outline(text, cx, top, size)
        val a = (255 * alpha.coerceIn(0f, 1f)).toInt()
        synchronized(paint) {
            paint.style = Paint.Style.FILL
            paint.color = color
            paint.alpha = if (glass) a * 38 / 100 else a
            c.drawPath(path, paint)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = (if (glass) 1.4f else 0.8f) * dp
            paint.alpha = if (glass) a * 85 / 100 else a / 2
            c.drawPath(path, paint)
        }
    }
}
