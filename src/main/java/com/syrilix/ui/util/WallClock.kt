package com.syrilix.ui.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.time.LocalDateTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** A single shared clock, published at minute resolution. One receiver is
 *  registered for the whole process (see [rememberWallClock]) and refreshes it
 *  on TIME_TICK/TIME_SET/TIMEZONE_CHANGED/SCREEN_ON/USER_PRESENT, so a changed
 *  time or a woken screen does not keep showing a stale clock until the next
 *  aligned minute tick. */
object WallClock {
    /**
     * Sampled once when the object is first touched; it can be stale until the first refresh().
     */
    private val _now = MutableStateFlow(LocalDateTime.now())
    val now: StateFlow<LocalDateTime> = _now

    fun refresh() {
        val fresh = LocalDateTime.now()
        // Only publishes when the minute actually changed; a same-minute
        // refresh would only cause pointless downstream invalidation.
        if (fresh.withSecond(0).withNano(0) != _now.value.withSecond(0).withNano(0)) {
            _now.value = fresh
        }
    }

    /**
     * Set before registering and cleared on failure, so the single receiver below is registered at
     * most once per process.
     */
    @Volatile var registered = false

    val rx = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) { refresh() }
    }
}
