/*
 * Springs the Y tilt toward a target clamped to the range -1 to 1, with a slight bounce from
 * damping 0.7.
 */
package com.syrilix.ui.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend inline fun aimTiltY(
    tiltY: Animatable<Float, AnimationVector1D>,
    ty: Float,
) {
    val target = ty.coerceIn(-1f, 1f)
    tiltY.animateTo(target, spring(dampingRatio = 0.7f, stiffness = 300f))
}
