package com.syrilix.ui.home

import android.content.Context
import com.syrilix.update.CometUpdater

/** Runs the update check if one is due. */
internal suspend fun checkCometUpdate(context: Context) = CometUpdater.checkIfDue(context)
