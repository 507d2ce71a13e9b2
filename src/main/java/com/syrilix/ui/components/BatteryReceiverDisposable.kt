/*
 * Compose DisposableEffect result that unregisters the battery receiver; runCatching absorbs
 * failures such as unregistering a receiver not registered.
 */
package com.syrilix.ui.components

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

class BatteryReceiverDisposable(
    private val context: Context,
    private val receiver: BatteryReceiver
) : DisposableEffectResult {
    override fun dispose() {
        runCatching { context.unregisterReceiver(receiver) }
    }
}
