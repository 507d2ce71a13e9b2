/*
 * Sizes a stretched digital clock to fit its box constraints. It counts the digits in time and
 * works out a glyph width so that the digits plus their gaps fill 94% of the width. It then turns
 * the available height into a stretch factor and passes everything to StretchClock. The time must
 * be non-null.
 */
package com.syrilix.ui.components

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import com.syrilix.ui.lock.ClockFont
import com.syrilix.ui.lock.StretchClock

class BigClockWidgetLambda(
    val time: String?,
    val font: ClockFont,
    val weight: Int,
    val glassOn: Boolean,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val density = LocalDensity.current
        // Only 94% of the maximum width is used, which leaves a margin.
        val safeW: Float = with(density) { scope.maxWidth.toPx() } * 0.94f
        val text: String = time!!
        var digits = 0
        for (c in text) {
            if (Character.isDigit(c)) {
                digits++
            }
        }
        // For a string with no digits this clamp makes the divisor 1, so glyphBase equals safeW
        // instead of coming out negative.
        if (digits < 1) {
            digits = 1
        }
        // Width of one glyph when all digits plus their gaps fill the safe width
        val glyphBase: Float = safeW / ((digits - 1) * 0.13f + digits)
        val safeH: Float = with(density) { scope.maxHeight.toPx() } * 0.94f
        // Example: with safeW 940px and "12:34", the divisor is 3*0.13+4=4.39 and glyphBase
        // ≈214.1; with safeH 470, (2.195-1.6)/0.9≈0.66, which is clamped to 0.8.
        val scaleFac: Float = ((safeH / glyphBase - 1.6f) / 0.9f).coerceIn(0.8f, 4.2f)
        // fitWidth passes safeW converted back to dp, as a plain float.
        StretchClock(
            time = text,
            font = font,
            stretch = scaleFac,
            weight = weight,
            glass = glassOn,
            fitWidth = with(density) { safeW.toDp().value },
        )
    }
}
