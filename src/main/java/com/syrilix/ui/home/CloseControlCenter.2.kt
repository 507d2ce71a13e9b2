package com.syrilix.ui.home

import androidx.compose.runtime.MutableState
import com.syrilix.ui.control.ControlCenterController

internal suspend fun closeControlCenter(
    controller: ControlCenterController,
    showControl: MutableState<Boolean>,
) {
    controller.close()
    // Cleared only after close() returns, so the panel stays shown while closing.
    showControl.value = false
}
