/*
 * Moves the controller's progress straight to pr, without animating toward it.
 */
package com.syrilix.ui.home

import com.syrilix.ui.control.ControlCenterController

internal suspend fun snapControlProgress(controller: ControlCenterController, pr: Float) {
    controller.progress.snapTo(pr)
}
