/*
 * On press it flags touching and starts the fill coroutine; on release it either leaves a finished
 * fill running or cancels it and rewinds progress.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Press and hold: fill the field. Release before it is full and progress rewinds.
internal suspend fun PressGestureScope.handlePress(
    haptics: HapticFeedback,
    jobs: Array<Job?>,
    scope: CoroutineScope,
    progress: Animatable<Float, AnimationVector1D>,
    touching: MutableState<Boolean>,
    done: Animatable<Float, AnimationVector1D>,
    success: MutableState<() -> Unit>,
) {
    touching.value = true
    haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    // Kept in jobs[0] so the release branch can cancel it; each press overwrites that slot.
    jobs[0] = scope.launch { revealAndComplete(progress, haptics, done, success) }
    tryAwaitRelease()
    touching.value = false
    // The fill is a 620 ms linear tween, so releasing after about 310 ms leaves progress near 0.5
    // and takes this branch.
    if (progress.value < 1f) {
        jobs[0]?.cancel()
        scope.launch { resetProgress(progress) }
    }
}
