package com.syrilix.ui.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

/** A press-spring: dips quickly, then springs back to full size. */
private suspend fun pillPress(press: Animatable<Float, AnimationVector1D>) {
    // The steps run back to back; damping below 1 makes the return overshoot 1 before settling.
    press.animateTo(0.95f, tween(70))
    press.animateTo(1f, spring(dampingRatio = 0.45f, stiffness = 500f))
}
