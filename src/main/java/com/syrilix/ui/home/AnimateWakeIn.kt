package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun animateWakeIn(wake: Animatable<Float, AnimationVector1D>) {
    // Damping below 1 allows slight overshoot past 1; low stiffness slows it.
    // This suspends until done.
    wake.animateTo(1f, spring(dampingRatio = 0.86f, stiffness = 150f))
}
