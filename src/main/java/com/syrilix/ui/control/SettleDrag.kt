/*
 * Closes or reopens the control center once a drag ends.
 */
package com.syrilix.ui.control

import kotlin.jvm.internal.Ref

suspend fun controlCenterBodySettleDrag(
    controller: ControlCenterController,
    vy: Ref.FloatRef,
    onClosed: () -> Unit,
) {
    // Progress 0.8 with a last delta of -2 closes the panel, and 0.8 with -1 reopens it.
    if (controller.progress.value < 0.72f || vy.element < -1.2f) {
        controller.close()
        onClosed()
    } else {
        controller.open()
    }
}
