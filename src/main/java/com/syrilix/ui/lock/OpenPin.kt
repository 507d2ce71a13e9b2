package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun CoroutineScope.openPin(
    padIn: Animatable<Float, AnimationVector1D>,
    drag: Animatable<Float, AnimationVector1D>,
    screenH: Float,
) {
    // Slide the surface off-screen while the PIN pad springs in.
    launch { drag.animateTo(-screenH, tween(280)) }
    // The drag runs as a separate launch on the receiver scope, so this return waits only for the
    // spring.
    padIn.animateTo(1f, spring(dampingRatio = 0.8f, stiffness = 320f))
}
