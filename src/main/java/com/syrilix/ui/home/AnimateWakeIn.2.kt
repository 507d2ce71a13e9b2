package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

suspend fun animateWakeIn(
        wake: Animatable<Float, AnimationVector1D>
    ) {
        // A damping ratio below 1 overshoots 1f slightly before settling; this suspends until
        // done.
        wake.animateTo(
            1f,
            spring(dampingRatio = 0.86f, stiffness = 150f)
        )
    }
