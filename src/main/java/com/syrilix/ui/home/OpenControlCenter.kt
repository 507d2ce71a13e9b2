/*
 * A suspending call that hands opening straight to the given control center controller.
 */
package com.syrilix.ui.home

import com.syrilix.ui.control.ControlCenterController

internal suspend fun openControlCenter(controller: ControlCenterController) = controller.open()
