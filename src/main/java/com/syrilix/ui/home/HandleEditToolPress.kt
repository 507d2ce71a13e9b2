package com.syrilix.ui.home

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

// Press feedback for an edit tool: marks it pressed until release.
internal suspend fun PressGestureScope.handleEditToolPress(pressed: androidx.compose.runtime.MutableState<Boolean>, offset: Offset) {
    pressed.value = true
    tryAwaitRelease()
    // Runs whether the press is released or cancelled, so the tool never stays shown as pressed.
    pressed.value = false
}
