/*
 * Springs the wave amplitude to 1 while playing and to 0 otherwise.
 */
package com.syrilix.ui.island

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

/**
 * Suspends until the spring settles.
 */
private suspend fun waveAmplitude(amp: Animatable<Float, AnimationVector1D>, playing: Boolean) { amp.animateTo(
        targetValue = if (playing) 1f else 0f,
        animationSpec = spring(dampingRatio = 0.6f, stiffness = Spring.StiffnessLow),
    )
}
