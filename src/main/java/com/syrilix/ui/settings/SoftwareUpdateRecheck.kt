package com.syrilix.ui.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import com.syrilix.update.CometUpdater

/** Re-check from the available state; a failed check leaves no result. */
internal suspend fun softwareUpdateRecheck(
    context: Context,
    checking: MutableState<Boolean>,
    lastResult: MutableState<CometUpdater.CheckResult?>,
) {
    checking.value = true
    // Any exception from the check becomes null, clearing the previous result instead of leaving
    // it shown.
    val result = runCatching {
        CometUpdater.check(context, true)
    }.getOrNull()
    lastResult.value = result
    checking.value = false
}
