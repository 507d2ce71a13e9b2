/*
 * Repeats a step until cancelled; the gap shrinks by 8 ms from 110 ms down to a 45 ms floor.
 */
package com.syrilix.ui.control

import androidx.compose.runtime.State

import kotlinx.coroutines.delay

internal suspend fun repeatSteps(step: State<() -> Unit>) {
    delay(420)             // hold briefly before repeating
    var d = 110L
    while (true) {
        step.value()
        delay(d)
        d = (d - 8).coerceAtLeast(45) // accelerate
    }
}
