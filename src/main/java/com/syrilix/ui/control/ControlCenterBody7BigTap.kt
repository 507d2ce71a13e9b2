/*
 * Suspends detecting taps inside a pointer-input block; any tap sets big to false.
 */
package com.syrilix.ui.control

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.bigTapGestures(big: MutableState<Boolean>) = detectTapGestures(onTap = { big.value = false })
