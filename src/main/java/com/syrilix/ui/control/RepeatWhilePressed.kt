package com.syrilix.ui.control

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

import kotlinx.coroutines.coroutineScope

/** Runs the step repeatedly while the pointer is held down, for every gesture. */
internal suspend fun PointerInputScope.repeatWhilePressed(
    pressed: MutableState<Boolean>,
    step: State<() -> Unit>,
) = coroutineScope {
    // AwaitPointerEventScope cannot launch coroutines, so repeat jobs run in this outer scope and
    // are cancelled with it.
    awaitEachGesture { handlePress(this@coroutineScope, pressed, step) }
}
