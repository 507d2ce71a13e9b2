/*
 * Sends tap gestures on a lock item to LockActions. A long press passes only its id, while a tap
 * also passes the context and askSteps.
 */
package com.syrilix.ui.lock

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectLockTaps(
    id: String,
    ctx: Context,
    askSteps: ManagedActivityResultLauncher<String, Boolean>,
) {
    detectTapGestures(
        onLongPress = { LockActions.longPress(id) },
        onTap = { LockActions.tap(id, ctx, askSteps) },
    )
}
