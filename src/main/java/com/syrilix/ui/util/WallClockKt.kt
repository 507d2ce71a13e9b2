@file:JvmName("WallClockKt")

package com.syrilix.ui.util

import android.content.Intent
import android.content.IntentFilter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import java.time.LocalDateTime
import kotlinx.coroutines.delay

/** Keeps [WallClock] aimed at the real wall-clock minute while composed: the
 *  receiver is registered once for the whole process, then the clock is
 *  refreshed on every minute boundary. */
@Composable
fun rememberWallClock(): State<LocalDateTime> {
    val ctx = LocalContext.current
    LaunchedEffect(Unit) {
        if (!WallClock.registered) {
            // Flagged before the call so a second composition skips registering; a failure clears
            // it, so a later composition retries.
            WallClock.registered = true
            runCatching {
                ContextCompat.registerReceiver(ctx.applicationContext, WallClock.rx, IntentFilter().apply {
                    addAction(Intent.ACTION_TIME_TICK); addAction(Intent.ACTION_TIME_CHANGED)
                    addAction(Intent.ACTION_TIMEZONE_CHANGED); addAction(Intent.ACTION_SCREEN_ON)
                    addAction(Intent.ACTION_USER_PRESENT)
                }, ContextCompat.RECEIVER_EXPORTED)
            }.onFailure { WallClock.registered = false }
        }
        // Refreshes at once because the clock may have gone stale while nothing was composed.
        WallClock.refresh()
        // Aligned to the actual wall-clock minute boundary rather than a raw
        // repeating 60_000ms delay from whenever this loop first started.
        while (true) {
            // If currentTimeMillis % 60_000 is 12,345, this waits 47,695 ms and wakes 40 ms past
            // the boundary, so the minute has already rolled over.
            delay(60_000L - (System.currentTimeMillis() % 60_000L) + 40)
            WallClock.refresh()
        }
    }
    // Every caller collects the same StateFlow, so all clocks show the same minute.
    return WallClock.now.collectAsState()
}
