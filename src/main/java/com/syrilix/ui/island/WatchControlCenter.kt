package com.syrilix.ui.island

import android.content.Context
import androidx.compose.runtime.MutableState
import com.syrilix.ui.control.controlCenterOn
import kotlinx.coroutines.delay

/**
 * Polls every 1.5 s whether the Control Center accessibility service is on.
 */
internal suspend fun watchControlCenter(ctx: Context, service: MutableState<Boolean>) {
    delay(1500)
    // The first check also waits 1.5 s. The loop never returns, so only cancelling the calling
    // coroutine stops the polling.
    while (true) { service.value = controlCenterOn(ctx); delay(1500) }
}
