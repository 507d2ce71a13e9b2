/*
 * Animates a grow value to 1 with a critically damped, low-stiffness spring, so it rises slowly
 * without overshoot.
 */
package com.syrilix.ui.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend inline fun animateGrow(
    grow: Animatable<Float, AnimationVector1D>,
) {
    grow.animateTo(1f, spring(dampingRatio = 1f, stiffness = 80f))
}
