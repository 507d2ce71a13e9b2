/*
 * Refreshes a Compose Boolean state from controlCenterOn every 1.5 s until the calling coroutine
 * is cancelled.
 */
package com.syrilix.ui.onboarding

import android.content.Context
import androidx.compose.runtime.MutableState
import com.syrilix.ui.control.controlCenterOn
import kotlinx.coroutines.delay

private suspend fun islandStatePoll(ctx: Context, service: MutableState<Boolean>) {
    while (true) {
        // The first read comes only after 1.5 s, so the state keeps its prior value until then.
        delay(1500)
        service.value = controlCenterOn(ctx)
    }
}
