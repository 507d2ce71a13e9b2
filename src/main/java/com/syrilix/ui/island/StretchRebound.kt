/*
 * Returns the stretch value to zero with a bouncy spring once a drag ends.
 */
package com.syrilix.ui.island

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

class StretchRebound(private val stretch: Animatable<Float, AnimationVector1D>) {
    suspend operator fun invoke() {
        // Damping 0.35 is below 1, so the value overshoots zero before settling.
        stretch.animateTo(
            0f, spring(
                0.35f,
                420f
            )
        )
    }
}
