/*
 * Named glass-strength multipliers, from 0.60 (weakest) to 1.35 (strongest).
 */
package com.syrilix.ui.components

/**
 * Glass strength presets.
 */
object GlassIntensity {
    const val SUBTLE = 0.60f
    const val NORMAL = 1.00f
    const val STRONG = 1.35f
}
