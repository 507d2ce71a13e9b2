package com.syrilix.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

object GlassTuning {
    /** 0 = maximum glass ↔ 1 = solid. */
    var opacity by mutableFloatStateOf(0.0F)

    /** Glass discreetness. */
    var strength by mutableFloatStateOf(0.5F)

    val Solid = Color(0xFF2B2B30)

    /** Moves an alpha from base towards 0.94 by t, with t clamped to [0, 1]. */
    fun alphaFor(base: Float, t: Float): Float {
        // Example: base 0.4, t 0.5 gives 0.4 + 0.5 × 0.54 = 0.67; t above 1 gives 0.94.
        return t.coerceIn(0.0F, 1.0F) * (0.94F - base) + base
    }

    /** The glass fill at opacity t: white for clear glass, [Solid] when solid. */
    fun fillFor(t: Float): Color = lerp(Color.White, Solid, t.coerceIn(0f, 1f))

    /** The fill at the current [opacity]. */
    fun fill(): Color = fillFor(opacity)

    /** [base] moved towards solid by the current [opacity]. */
    fun alpha(base: Float): Float = alphaFor(base, opacity)
}
