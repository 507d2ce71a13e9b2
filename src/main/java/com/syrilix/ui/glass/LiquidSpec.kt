package com.syrilix.ui.glass

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** Immutable knob bundle for one [GlassKind]. */
data class LiquidSpec(
    val kind: GlassKind,
    val blur: Dp,
    val strength: Float,
    val rim: Float,
    val fill: Color,
    // `fillAlpha` is the idle wash alpha.
    val fillAlpha: Float,
    // Per-material composite knobs. null = material default
    val dispersion: Boolean?,           // disperse the blur
    val refraction: Pair<Dp, Dp>?,      // refraction parameters (bevel, amount)
    val saturation: Float?,             // per-material saturation
)
