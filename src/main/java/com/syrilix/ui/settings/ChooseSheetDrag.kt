package com.syrilix.ui.settings

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/** Trascina il foglio giù per chiuderlo. */
internal suspend fun PointerInputScope.chooseSheetDrag(onClose: () -> Unit, dragY: MutableState<Float>) = detectVerticalDragGestures(
    onVerticalDrag = verticalDragAction(dragY),
    onDragCancel = dragCancelAction(dragY),
    onDragEnd = dragEndAction(onClose, dragY),
)
