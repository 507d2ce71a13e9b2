package com.syrilix.ui.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import java.time.LocalDateTime

/** Posts the current time at an interval that is phase-aligned to the clock boundary, so a minute
 *  change on the minute-ticker lands on the :00. Call from a LaunchedEffect keyed on [everyMs]. */
suspend fun tickNow(everyMs: Long, now: MutableState<LocalDateTime>) {
    while (true) {
        now.value = LocalDateTime.now()
        // This waits until just past the next everyMs boundary. At 45,300 ms into a 60,000 ms
        // period it waits 14,720 ms and wakes 20 ms past the boundary, so now() reads the new
        // value. everyMs must be positive.
        delay(everyMs - (System.currentTimeMillis() % everyMs) + 20)
    }
}
