package com.syrilix.ui.control

/** Snaps the sheet to hidden at once, then notifies the caller that it closed. */
suspend fun openAndClose(ctrl: com.syrilix.ui.control.ControlCenterController, onClosed: () -> Unit) {
    // snapTo skips any animation, so onClosed runs only once progress is 0.
    ctrl.progress.snapTo(0f)      // hidden
    onClosed()
}
