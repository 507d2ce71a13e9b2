/*
 * Holds the Comet brand palette as fixed colours and builds three brushes from them. Each brush
 * getter creates a new Brush on every read.
 */
package com.syrilix.ui.theme

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * The five signature Comet brand colours and the gradients built from them.
 */
object CometBrand {
    val Indigo = Color(0xFF3212FC)
    val Blue = Color(0xFF3349FF)
    val Sky = Color(0xFF337CFF)
    val Glow = Color(0xFF6E93FF)
    val Night = Color(0xFF050724)

    /**
     * Runs diagonally from bottom-left to top-right. Infinite offsets stretch the gradient to the
     * full size of whatever it fills.
     */
    val gradient: Brush
        get() = Brush.linearGradient(
            colors = listOf(Indigo, Blue, Sky),
            start = Offset(0f, Float.POSITIVE_INFINITY),
            end = Offset(Float.POSITIVE_INFINITY, 0f),
        )

    val night: Brush
        get() = Brush.verticalGradient(listOf(Night, Color(0xFF0B1257), Color(0xFF1A1E9E)))

    /**
     * Runs from Sky at the top to Indigo at the bottom, the reverse of the order in gradient.
     */
    val button: Brush
        get() = Brush.verticalGradient(listOf(Sky, Blue, Indigo))
}
