/*
 * Listens for taps on the element and sets the shared longPressed flag only when a long press is
 * detected.
 */
package com.syrilix.ui.control

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.glassTap(longPressed: MutableState<Boolean>) {
    detectTapGestures(onLongPress = { longPressed.value = true })
}
