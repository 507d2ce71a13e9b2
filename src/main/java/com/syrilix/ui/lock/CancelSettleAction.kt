/*
 * Wraps one call to settleOnRelease as a no-argument callback, carrying the lock-screen drag, PIN,
 * animation and unlock state captured at construction. Unlike ReleaseSettleAction it reads no
 * velocity tracker, so no finger speed reaches the settle step and a cancelled gesture is handled
 * as if the finger had stopped.
 */
package com.syrilix.ui.lock

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.syrilix.media.LockNotif
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.CoroutineScope

/** Settles the drag with a release velocity of zero. */
internal class CancelSettleAction(
    private val drag: Animatable<Float, AnimationVector1D>,
    private val scope: CoroutineScope,
    private val dragLive: MutableFloatState,
    private val total: Float,
    private val hasPin: Boolean,
    private val settings: LauncherSettings,
    private val stage: MutableState<Stage>,
    private val pin: MutableState<String>,
    private val padIn: Animatable<Float, AnimationVector1D>,
    private val fpNudge: MutableIntState,
    private val haptics: HapticFeedback,
    private val onUnlocking: () -> Unit,
    private val reveal: Animatable<Float, AnimationVector1D>,
    private val ctx: Context,
    private val onUnlock: () -> Unit,
    private val vanish: Animatable<Float, AnimationVector1D>,
    private val torch: MutableState<Boolean>,
    private val pendingNotif: MutableState<LockNotif?>,
) : () -> Unit {
    /**
     * Arguments follow settleOnRelease's declared order. Several are Animatables or MutableStates
     * of the same type, so a swapped pair would still compile. Keep this list aligned with
     * ReleaseSettleAction's, which differs only in its final velocity.
     */
    override fun invoke() {
        settleOnRelease(
            drag,
            scope,
            dragLive,
            total,
            hasPin,
            settings,
            stage,
            pin,
            padIn,
            fpNudge,
            haptics,
            onUnlocking,
            reveal,
            ctx,
            onUnlock,
            vanish,
            torch,
            pendingNotif,
            0f,
        )
    }
}
