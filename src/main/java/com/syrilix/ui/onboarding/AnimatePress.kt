/*
 * Animates a press value down to 0.86 over 70 ms, then springs it back to 1.
 */
package com.syrilix.ui.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

// Squeeze-and-spring-back press animation for GlassCircle.
internal suspend fun animatePress(press: Animatable<Float, AnimationVector1D>) {
    press.animateTo(0.86f, animationSpec = tween(70))
    // This starts only after the squeeze ends, because animateTo suspends until its animation
    // finishes.
    press.animateTo(1f, animationSpec = spring(0.4f, 500f))
}
