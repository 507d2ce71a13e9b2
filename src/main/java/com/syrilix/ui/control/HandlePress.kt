/*
 * Handles one press gesture: marks the control pressed, fires one step at once, then repeats steps
 * in a launched job until release or cancel.
 */
package com.syrilix.ui.control

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun AwaitPointerEventScope.handlePress(
    scope: CoroutineScope,
    pressed: MutableState<Boolean>,
    step: State<() -> Unit>,
) {
    awaitFirstDown()
    pressed.value = true
    step.value()
    val job = scope.launch { repeatSteps(step) }
    try {
        waitForUpOrCancellation()
    } finally {
        // Finally runs on release or cancellation, so the repeat job stops and pressed resets.
        job.cancel()
        pressed.value = false
    }
}
