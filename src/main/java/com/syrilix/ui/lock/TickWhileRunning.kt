/*
 * Refreshes a timestamp every 250ms while LockStopwatch runs, then stamps once more after it
 * stops.
 */
package com.syrilix.ui.lock

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

internal suspend fun tickWhileRunning(tick: MutableLongState) {
    while (LockStopwatch.running) { tick.longValue = SystemClock.elapsedRealtime(); delay(250) }
    tick.longValue = SystemClock.elapsedRealtime()
}
