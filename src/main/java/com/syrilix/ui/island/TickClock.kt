package com.syrilix.ui.island

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

/** Sets `now` to the current time every `ms` milliseconds until cancelled. */
private suspend fun tickNow(ms: Long, now: MutableLongState) { while (true) { now.longValue = System.currentTimeMillis(); delay(ms) } }
