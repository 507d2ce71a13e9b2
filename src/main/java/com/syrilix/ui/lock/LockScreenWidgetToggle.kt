package com.syrilix.ui.lock

import androidx.compose.runtime.MutableState
import com.syrilix.ui.components.Confirm

/** Kind 0 asks before removing a widget; any other kind writes the flag into the state. */
class LockScreenWidgetToggle(
    private val flag: Boolean,
    private val state: MutableState<Boolean>,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                // In kind 0, flag picks the Italian text of the prompt rather than being written
                // to the state.
                val removeWidget = LockScreenWidgetToggle(false, state, 5)
                Confirm.ask(flag, "Rimuovere il widget?", "Remove this widget?") { removeWidget.invoke() }
            }
            else -> {
                state.value = flag
            }
        }
    }
}
