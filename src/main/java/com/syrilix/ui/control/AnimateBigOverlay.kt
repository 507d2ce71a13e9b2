/*
 * Animates the big overlay from the state in big: a non-null value is copied to bigShown first, so
 * it renders while springing to 1, while null springs to 0 before clearing it.
 */
package com.syrilix.ui.control

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState

// Spring-in/out the big overlay.
internal suspend fun animateBigOverlay(
    big: MutableState<String?>, bigShown: MutableState<String?>,
    bigA: Animatable<Float, AnimationVector1D>
) {
    val value = big.value
    if (value != null) {
        bigShown.value = value
        bigA.animateTo(1f, spring(dampingRatio = 0.78f, stiffness = 420f))
    } else {
        // Damping ratio 1 gives no overshoot.
        bigA.animateTo(0f, spring(dampingRatio = 1f, stiffness = 560f))
        bigShown.value = null
    }
}
