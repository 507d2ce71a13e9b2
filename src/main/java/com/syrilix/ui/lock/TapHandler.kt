/*
 * Installs tap detection on the pointer input and forwards every press, with all its shared state,
 * to handlePress, which runs the hold-to-fill sequence.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Routes presses on the ring to handlePress.
internal suspend fun PointerInputScope.handleTaps(
    haptics: HapticFeedback,
    jobs: Array<Job?>,
    scope: CoroutineScope,
    progress: Animatable<Float, AnimationVector1D>,
    touching: MutableState<Boolean>,
    done: Animatable<Float, AnimationVector1D>,
    success: MutableState<() -> Unit>,
) {
    // Only onPress is given, so taps, double taps and long presses get no separate handling, and
    // each press suspends inside handlePress until release.
    detectTapGestures(onPress = { handlePress(haptics, jobs, scope, progress, touching, done, success) })
}
