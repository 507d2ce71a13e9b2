package com.syrilix.ui.home

import com.syrilix.update.CometUpdater

/**
 * Suspends until CometUpdater.checkIfDue returns.
 */
private suspend fun checkCometUpdate(context: android.content.Context) {
    CometUpdater.checkIfDue(context)
}
