/*
 * Snaps the controller's progress to zero without animating, then runs onClosed.
 */
package com.syrilix.ui.control

internal suspend fun globalAndCloseProgress(controller: ControlCenterController, onClosed: () -> Unit) {
    controller.progress.snapTo(0.0f)
    onClosed()
}
