/*
 * Closes the controller, then runs onClosed only after close returns.
 */
package com.syrilix.ui.control

internal suspend fun closeControlCenter(controller: ControlCenterController, onClosed: () -> Unit) {
    controller.close()
    onClosed()
}
