/*
 * Turns vertical drags into a 0..1 slider value and a live stretch: moving up raises the value by
 * drag distance over the element's height, and ending or cancelling the drag springs the stretch
 * back.
 */
package com.syrilix.ui.control

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.launch

suspend fun PointerInputScope.glassSliderDrag(dragging: MutableState<Boolean>, cur: MutableFloatState, scope: kotlinx.coroutines.CoroutineScope, stretch: Animatable<Float, AnimationVector1D>, change: MutableState<Float>) {
    // Holds the value at drag start, and the running offset in change is added to it; for example,
    // start 0.3 moved 50 px up on a 200 px element gives 0.55.
    var start = 0f
    detectVerticalDragGestures(
        onDragStart = { start = cur.floatValue; change.value = 0f; dragging.value = true },
        onDragEnd = glassReleaseAction(scope, dragging, stretch),
        onDragCancel = glassReleaseAction(scope, dragging, stretch),
        onVerticalDrag = { _, delta -> change.value -= delta; val v = (start + change.value / size.height.coerceAtLeast(1)).coerceIn(0f, 1f); cur.floatValue = v; scope.launch { glassStretch(change.value / size.height.coerceAtLeast(1), stretch) } },
    )
}
