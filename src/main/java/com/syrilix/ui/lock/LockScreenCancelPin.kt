/*
 * Backs out of PIN entry: the pad fade runs in its own coroutine while drag springs back to 0, and
 * the stage, PIN and pending notification reset only after that spring finishes.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import com.syrilix.media.LockNotif
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun lockScreenCancelPin(
    scope: CoroutineScope,
    drag: Animatable<Float, AnimationVector1D>,
    padIn: Animatable<Float, AnimationVector1D>,
    stage: MutableState<Stage>,
    pin: MutableState<String>,
    pendingNotif: MutableState<LockNotif?>,
) {
    scope.launch { lockScreenCancelPinPadAnim(padIn) }
    drag.animateTo(0f, spring(0.82f, 300f))
    stage.value = Stage.Lock
    pin.value = ""
    // Clearing this means a later unlock will not open the notification.
    pendingNotif.value = null
}
