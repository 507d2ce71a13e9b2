package com.syrilix.ui.onboarding

import com.syrilix.ui.control.ControlCenterController

/** Snaps the control-center progress to fully open. */
private suspend fun resetControlProgress(ctrl: ControlCenterController) { ctrl.progress.snapTo(1f) }
