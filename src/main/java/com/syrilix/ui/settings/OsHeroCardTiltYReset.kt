/*
 * Springs the Y tilt back to zero with a low damping ratio, so it swings past zero before
 * settling.
 */
package com.syrilix.ui.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend inline fun resetTiltY(
    tiltY: Animatable<Float, AnimationVector1D>,
) {
    tiltY.animateTo(0f, spring(dampingRatio = 0.42f, stiffness = 200f))
}
