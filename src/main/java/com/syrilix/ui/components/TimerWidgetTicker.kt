package com.syrilix.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

@Composable
internal fun TimerWidgetTicker(endAt: MutableLongState, now: MutableLongState) {
    // Refreshes `now` every 500 ms until the end time has passed, then once more.
    LaunchedEffect(endAt.longValue) {
        // Keyed on endAt, so setting a new end time cancels this loop and starts a fresh one.
        while (endAt.longValue > System.currentTimeMillis()) {
            now.longValue = System.currentTimeMillis()
            delay(500)
        }
        // This last update leaves now at or past endAt.
        now.longValue = System.currentTimeMillis()
    }
}
