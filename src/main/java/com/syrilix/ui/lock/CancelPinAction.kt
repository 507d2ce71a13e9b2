/*
 * Wraps the PIN-cancel routine as a no-argument callback, handing lockScreenCancelPin the same
 * scope, animations and state holders this object was built with.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import com.syrilix.media.LockNotif
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CancelPinAction(
    private val scope: CoroutineScope,
    private val drag: Animatable<Float, AnimationVector1D>,
    private val padIn: Animatable<Float, AnimationVector1D>,
    private val stage: MutableState<Stage>,
    private val pin: MutableState<String>,
    private val pendingNotif: MutableState<LockNotif?>,
) : () -> Unit {
    /**
     * Launching in scope lets a plain click callback start the suspending cancel routine, and
     * invoke returns at once.
     */
    override fun invoke() { scope.launch {
        lockScreenCancelPin(scope, drag, padIn, stage, pin, pendingNotif)
    } }
}
