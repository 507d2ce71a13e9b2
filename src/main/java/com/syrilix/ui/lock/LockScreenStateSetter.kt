package com.syrilix.ui.lock

import androidx.compose.runtime.MutableState

// kind 0, 1 and 3 remove the value from a list state; any other kind stores the value itself
class LockScreenStateSetter(
    private val value: String,
    private val state: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        state.value = when (kind) {
            // List minus removes only the first element equal to value, so a duplicate entry stays
            // in the list once.
            0, 1, 3 -> (state.value as List<*>) - value
            else -> value
        }
    }
}
