/*
 * Builds the drag-end callback for the lock-screen swipe. On invoke it reads the vertical velocity
 * from the VelocityTracker and passes it to settleOnRelease, together with the captured drag, PIN,
 * animation and unlock state. CancelSettleAction calls the same function with zero velocity, so
 * the two argument lists must stay identical apart from that last value.
 */
package com.syrilix.ui.lock

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.unit.Velocity
import com.syrilix.media.LockNotif
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.CoroutineScope

/** Drag-end callback: settles with the tracker's vertical release velocity. */
internal class ReleaseSettleAction(
    private val tracker: VelocityTracker,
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
    override fun invoke() {
        // Float.MAX_VALUE on both axes leaves the computed velocity effectively uncapped. Only y
        // is kept, and in screen coordinates an upward fling is negative, for example -1200 px/s.
        val vy = tracker.calculateVelocity(Velocity(Float.MAX_VALUE, Float.MAX_VALUE)).y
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
            vy,
        )
    }
}
