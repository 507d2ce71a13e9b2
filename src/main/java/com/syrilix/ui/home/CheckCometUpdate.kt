package com.syrilix.ui.home

import android.content.Context
import com.syrilix.update.CometUpdater

/** Runs the update check if one is due. */
// Suspends until CometUpdater.checkIfDue returns.
internal suspend fun checkCometUpdate(context: Context) = CometUpdater.checkIfDue(context)
