/*
 * Settles the stretch value back to zero with an underdamped spring after a drag.
 */
package com.syrilix.ui.island

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

class StretchReboundAlt(private val stretch: Animatable<Float, AnimationVector1D>) {
    suspend operator fun invoke() {
        // With damping ratio 0.35 and stiffness 420, the value oscillates briefly around zero.
        stretch.animateTo(
            0f, spring(
                0.35f,
                420f
            )
        )
    }
}
