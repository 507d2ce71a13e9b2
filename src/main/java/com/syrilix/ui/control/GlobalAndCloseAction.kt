/*
 * Click handler that maps its variant number to an AccessibilityService global action and hands it
 * to globalAndClose together with the context, label, scope, controller and close callback.
 */
package com.syrilix.ui.control

import android.accessibilityservice.AccessibilityService
import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class GlobalAndCloseAction(
    private val context: Context,
    private val label: String,
    private val scope: CoroutineScope,
    private val controller: ControlCenterController,
    private val onClose: () -> Unit,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Each variant fires a different global accessibility action.
        val action = when (classId) {
            0 -> AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT
            1 -> AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN
            2 -> AccessibilityService.GLOBAL_ACTION_POWER_DIALOG
            3 -> AccessibilityService.GLOBAL_ACTION_RECENTS
            else -> AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN
        }
        globalAndClose(context, label, scope, controller, onClose, action)
    }
}
