package com.syrilix.ui.control

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Snaps the sheet to hidden at once, then notifies the caller that it closed. */
suspend fun openAndClose(ctrl: com.syrilix.ui.control.ControlCenterController, onClosed: () -> Unit) {
    // snapTo skips any animation, so onClosed runs only once progress is 0.
    ctrl.progress.snapTo(0f)      // hidden
    onClosed()
}

/** Starts the first of [intents] that some app handles, then hides the sheet. */
fun openAndClose(context: Context, scope: CoroutineScope, ctrl: ControlCenterController, onClosed: () -> Unit, vararg intents: Intent) {
    intents.firstOrNull { runCatching { context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }.isSuccess }
    scope.launch { openAndClose(ctrl, onClosed) }
}
