/*
 * Jumps the controller's progress straight to zero, then calls onClosed afterwards.
 */
package com.syrilix.ui.control

internal suspend fun resetProgressThenClose(controller: ControlCenterController, onClosed: () -> Unit) {
    controller.progress.snapTo(0.0f)
    onClosed()
}
