package com.syrilix.ui.home

import androidx.compose.runtime.MutableState
import com.syrilix.ui.control.ControlCenterController

internal suspend fun closeControlCenter(
  controller: ControlCenterController,
  showControl: MutableState<Boolean>,
) {
  // showControl turns false only after close() returns, so it stays true if close() throws or is
  // cancelled, and the panel stays shown while closing.
  controller.close()
  showControl.value = false
}
