/*
 * Disposal result that unregisters a package-change receiver when its Compose effect ends.
 */
package com.syrilix.ui.home

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class HomeReceiverUnregister(
        private val scope: DisposableEffectScope,

        private val context: Context,

        private val receiver: PackageChangeReceiver) : DisposableEffectResult {

    override fun dispose() {
        // Failures, such as a receiver that was never registered, are swallowed.
        runCatching { context.unregisterReceiver(receiver) }
    }
}
