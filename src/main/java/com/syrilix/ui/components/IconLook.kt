package com.syrilix.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorMatrix

object IconLook {
    /** HSV hue for the unified icon tint; negative = no tint (natural colors). */
    var tintHue by mutableFloatStateOf(-1.0F)

    /** Tint color derived from the hue. Null = no tint. */
    fun tintColor(): Color? {
        val hue = tintHue
        val color: Color?
        // Any negative hue means no tint, not only the initial -1.
        if (hue < 0.0F) {
            color = null
        } else {
            // Saturation 0.62 and value 1.0 are fixed, so tints differ only in hue.
            val value = Color(android.graphics.Color.HSVToColor(floatArrayOf(hue, 0.62F, 1.0F)))
            color = value
        }
        return color
    }

    /**
     * Recolours an icon into [tint]: each pixel's luminance scaled by the tint's channels, so the
     * icon keeps its shading in one hue. [dark] dims the result for dark icons. Alpha is kept.
     */
    fun tintMatrix(tint: Color, dark: Boolean): ColorMatrix {
        val k = if (dark) 0.7f else 1f
        val r = tint.red * k
        val g = tint.green * k
        val b = tint.blue * k
        return ColorMatrix(floatArrayOf(
            0.2126f * r, 0.7152f * r, 0.0722f * r, 0f, 0f,
            0.2126f * g, 0.7152f * g, 0.0722f * g, 0f, 0f,
            0.2126f * b, 0.7152f * b, 0.0722f * b, 0f, 0f,
            0f, 0f, 0f, 1f, 0f,
        ))
    }
}
