/*
 * Wraps one tile-opening call as a no-argument function: it maps kind to a tile name and passes
 * the haptic, the states and the counter to openBig.
 */
package com.syrilix.ui.control

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

// Opens the enlarged tile selected by [kind].
class OpenBigAction(
    val haptic: HapticFeedback,
    val bigState: MutableState<String?>,
    val counter: MutableIntState,
    val linkedState: MutableState<*>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Kinds 0 to 4 each pick a name, and kind 3 and every other value both give "vol".
        when (kind) {
            0 -> openBig(bigState, linkedState, counter, haptic, "bright")
            1 -> openBig(bigState, linkedState, counter, haptic, "conn")
            2 -> openBig(bigState, linkedState, counter, haptic, "music")
            3 -> openBig(bigState, linkedState, counter, haptic, "vol")
            4 -> openBig(bigState, linkedState, counter, haptic, "focus")
            else -> openBig(bigState, linkedState, counter, haptic, "vol")
        }
    }
}
