package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch

/** Opens the PIN pad: the stage turns to Pin with an empty entry while the surface slides away. */
internal fun openPin(
    scope: CoroutineScope,
    stage: MutableState<Stage>,
    pin: MutableState<String>,
    padIn: Animatable<Float, AnimationVector1D>,
    drag: Animatable<Float, AnimationVector1D>,
    screenH: Float,
) {
    stage.value = Stage.Pin
    pin.value = ""
    scope.launch { openPin(padIn, drag, screenH) }
}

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
