/*
 * Springs the squeeze value back to 0 with an initial push; damping below 1 makes it overshoot
 * before settling.
 */
package com.syrilix.ui.control

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun squeezeBounce(squeeze: Animatable<Float, AnimationVector1D>) {
    squeeze.animateTo(
        0f,
        spring(dampingRatio = 0.42f, stiffness = 650f),
        initialVelocity = 9f,
    )
}
