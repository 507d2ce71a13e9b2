/*
 * Turns vertical drags on the control center body into progress changes and, on release, settles
 * the panel open or closed.
 */
package com.syrilix.ui.control

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

suspend fun PointerInputScope.controlCenterBodyDragToClose(
    editing: MutableState<Boolean>,
    big: MutableState<String?>,
    scope: CoroutineScope,
    controller: ControlCenterController,
    onClosed: () -> Unit,
) {
        // While editing or while an enlarged tile is shown, the block returns without listening
        // for drags.
        if (editing.value || big.value != null) return
        // A drag of 45% of the height moves progress by 1, so with height 1000 that is 450 px.
        val dist = size.height * 0.45f
        // Boxed so the last drag delta stays readable in the onDragEnd coroutine.
        val vy = Ref.FloatRef()
        detectVerticalDragGestures(
            onDragEnd = { scope.launch { controlCenterBodySettleDrag(controller, vy, onClosed) } },
            onVerticalDrag = { _, d ->
                vy.element = d
                scope.launch { controlCenterBodySnapProgress(controller, d, dist) }
            },
        )
}
