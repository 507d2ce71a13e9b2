/*
 * Stores the five values given at construction and passes them unchanged to controlCenterAction on
 * every invoke.
 */
package com.syrilix.ui.control

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

// Function0 wrapper that runs the control center action with its captured state.
class ControlCenterKtExternalSyntheticLambda0(
    private val controls: SystemControls,
    private val state: MutableState<Boolean>,
    private val volume: MutableFloatState,
    private val brightness: MutableFloatState,
    private val state2: MutableState<Boolean>,
) : Function0<Any?> {
    /**
     * Returns whatever controlCenterAction returns. Argument order must match its parameters:
     * state and state2, and volume and brightness, share types, so a swap would still compile.
     */
    override fun invoke(): Any? =
        controlCenterAction(
            controls,
            state,
            volume,
            brightness,
            state2,
        )
}
