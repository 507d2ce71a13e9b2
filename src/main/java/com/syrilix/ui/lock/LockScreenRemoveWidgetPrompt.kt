/*
 * Asks the user to confirm removing a lock-screen widget and, once confirmed, runs a
 * LockScreenStateSetter built from the widget id, its state and a kind. Nothing is changed until
 * the dialog's confirm callback fires.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.MutableState
import com.syrilix.ui.components.Confirm

/** Asks for confirmation before a lock-screen widget is removed. */
class LockScreenRemoveWidgetPrompt(
    private val italian: Boolean,
    private val widgetId: String,
    private val widgetState: MutableState<Any?>,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        // Kinds 0 and 1 pass through to LockScreenStateSetter unchanged; every other kind maps to
        // 3.
        when (kind) {
            0 -> {
                val removeWidget = LockScreenStateSetter(widgetId, widgetState, 0)
                // The setter is created before the dialog but only invoked from the confirm
                // callback, so declining leaves the widget state untouched.
                Confirm.ask(italian, "Rimuovere il widget?", "Remove this widget?") { removeWidget.invoke() }
            }
            1 -> {
                val removeWidget = LockScreenStateSetter(widgetId, widgetState, 1)
                Confirm.ask(italian, "Rimuovere il widget?", "Remove this widget?") { removeWidget.invoke() }
            }
            else -> {
                val removeWidget = LockScreenStateSetter(widgetId, widgetState, 3)
                Confirm.ask(italian, "Rimuovere il widget?", "Remove this widget?") { removeWidget.invoke() }
            }
        }
    }
}
