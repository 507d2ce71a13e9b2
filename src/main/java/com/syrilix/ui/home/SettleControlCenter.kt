/*
 * Decides whether a released control center drag finishes opening or closes.
 */
package com.syrilix.ui.home

import androidx.compose.runtime.MutableState
import com.syrilix.ui.control.ControlCenterController

internal suspend fun settleControlCenter(
    controller: ControlCenterController,
    vy: Float,
    showControl: MutableState<Boolean>,
) {
    // It opens above 0.35 progress or when vy exceeds 900; for example, 0.2 with vy 1000 still
    // opens.
    if (controller.progress.value > 0.35f || vy > 900f) {
        controller.open()
    } else {
        controller.close()
        showControl.value = false
    }
}
