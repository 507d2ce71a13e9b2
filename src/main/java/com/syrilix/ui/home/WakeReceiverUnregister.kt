/*
 * Compose disposal result that unregisters the wake receiver from the context when the owning
 * effect ends.
 */
package com.syrilix.ui.home

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class WakeReceiverUnregister(
        private val scope: DisposableEffectScope,

        private val context: Context,

        private val rx: WakeReceiver) : DisposableEffectResult {

    override fun dispose() {
        // Errors from unregistering are ignored.
        runCatching { context.unregisterReceiver(rx) }
    }
}
