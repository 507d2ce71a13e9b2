package com.syrilix.ui.onboarding

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

/** Cycle the gesture spotlight across the three examples every 1.7 s. */
private suspend fun rotateSpot(spot: MutableIntState) {
    while (true) {
        delay(1700)
        // From a start in 0..2 the index stays there; 2 wraps to 0.
        spot.intValue = (spot.intValue + 1) % 3
    }
}
