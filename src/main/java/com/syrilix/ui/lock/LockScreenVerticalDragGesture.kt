/*
 * Drives the lock screen's vertical swipe, but only when not editing and in the Lock stage. Each
 * drag delta accumulates into dragLive while a velocity tracker records pointer y positions. On
 * release, the tracked vertical velocity (or 0 on cancel) goes to settleOnRelease, which computes
 * a starting offset and launches settle in the supplied coroutine scope. Most parameters are only
 * forwarded to settle.
 */
package com.syrilix.ui.lock

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import com.syrilix.media.LockNotif
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun PointerInputScope.lockScreenVerticalDragGesture(
    editing: MutableState<Boolean>, stage: MutableState<Stage>, drag: Animatable<Float, AnimationVector1D>, scope: CoroutineScope, dragLive: MutableFloatState, screenH: Float, hasPin: Boolean, settings: LauncherSettings, pin: MutableState<String>, padIn: Animatable<Float, AnimationVector1D>, fpNudge: MutableIntState, haptics: HapticFeedback, onUnlocking: () -> Unit, reveal: Animatable<Float, AnimationVector1D>, ctx: Context, onUnlock: () -> Unit, vanish: Animatable<Float, AnimationVector1D>, torch: MutableState<Boolean>, pendingNotif: MutableState<LockNotif?>
): Unit {
    // Checked once on entry; if it fails, the function returns without detecting any drag.
    if (!editing.value && stage.value == Stage.Lock) {
        // Reset at each drag start, so the release velocity reflects only the current drag; only y
        // is recorded, with x fixed at 0.
        val velocity = VelocityTracker()
        // The bound keeps dragLive plus drag.value at or above -screenH; for example, screenH 2000
        // and drag.value -500 give dragLive a floor of -1500. Downward drag is unbounded here and
        // is capped at 0 in settleOnRelease.
        detectVerticalDragGestures(onDragStart = { y -> velocity.resetTracking(); }, onVerticalDrag = { change, amt ->
            velocity.addPosition(change.uptimeMillis, Offset(0f, change.position.y))
            change.consume()
            // Live offset on top of the current drag value, bounded by the screen height
            dragLive.floatValue = (dragLive.floatValue + amt).coerceAtLeast(-screenH - drag.value)
            Unit
        }, onDragEnd = {
            val y = velocity.calculateVelocity().y
            settleOnRelease(drag, scope, dragLive, screenH, hasPin, settings, stage, pin, padIn, fpNudge, haptics, onUnlocking, reveal, ctx, onUnlock, vanish, torch, pendingNotif, y)
            Unit
        }, onDragCancel = {
            settleOnRelease(drag, scope, dragLive, screenH, hasPin, settings, stage, pin, padIn, fpNudge, haptics, onUnlocking, reveal, ctx, onUnlock, vanish, torch, pendingNotif, 0f)
            Unit
        })
    }
}

// Settles from the combined drag offset (never below zero) with the given release velocity
internal fun settleOnRelease(drag: Animatable<Float, AnimationVector1D>, scope: CoroutineScope, dragLive: MutableFloatState, screenH: Float, hasPin: Boolean, settings: LauncherSettings, stage: MutableState<Stage>, pin: MutableState<String>, padIn: Animatable<Float, AnimationVector1D>, fpNudge: MutableIntState, haptics: HapticFeedback, onUnlocking: () -> Unit, reveal: Animatable<Float, AnimationVector1D>, ctx: Context, onUnlock: () -> Unit, vanish: Animatable<Float, AnimationVector1D>, torch: MutableState<Boolean>, pendingNotif: MutableState<LockNotif?>, y: Float): Unit {
    // Upward drag is negative, so dragLive -400 with drag.value -100 starts settle at -500, while
    // dragLive 300 with drag.value -100 gives 200, capped to 0.
    val from = (dragLive.floatValue + drag.value).coerceAtMost(0f)
    // The launched coroutine belongs to scope, so settling is not tied to the pointer-input
    // coroutine.
    scope.launch {
        settle(drag, from, screenH, y, hasPin, settings, dragLive, scope, stage, pin, padIn, fpNudge, haptics, onUnlocking, reveal, ctx, onUnlock, vanish, torch, pendingNotif)
    }
}
