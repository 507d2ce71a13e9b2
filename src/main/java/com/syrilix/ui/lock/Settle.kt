/*
 * Decides what follows a released lock-screen drag from how far (total) and how fast (vy) the
 * upward pull went. A short, slow pull springs back. Otherwise a PIN takes priority over the
 * fingerprint setting, and the unlock runs only when neither applies.
 */
package com.syrilix.ui.lock

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.syrilix.media.LockNotif
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.CoroutineScope

/** Settles the lock-screen drag after release: spring back, open the PIN pad, nudge the fingerprint, or unlock. */
internal suspend fun settle(
    drag: Animatable<Float, AnimationVector1D>,
    total: Float,
    screenH: Float,
    vy: Float,
    hasPin: Boolean,
    settings: LauncherSettings,
    dragLive: MutableFloatState,
    scope: CoroutineScope,
    stage: MutableState<Stage>,
    pin: MutableState<String>,
    padIn: Animatable<Float, AnimationVector1D>,
    fpNudge: MutableIntState,
    haptics: HapticFeedback,
    onUnlocking: () -> Unit,
    reveal: Animatable<Float, AnimationVector1D>,
    ctx: Context,
    onUnlock: () -> Unit,
    vanish: Animatable<Float, AnimationVector1D>,
    torch: MutableState<Boolean>,
    pendingNotif: MutableState<LockNotif?>,
) {
    // The animatable takes over the finger's offset before the live offset is cleared, so the
    // animateTo calls below start from where the drag ended.
    drag.snapTo(total)
    dragLive.floatValue = 0f

    val pullT = 0.12f
    val pullV = -800f
    // Total is negative for an upward pull. On a 2000 px screen the distance threshold is 240, so
    // a total of -300 passes. A total of -100 passes only if vy is below -800, for example -900.
    val fled = -total > screenH * pullT || vy < pullV
    if (!fled) {
        // Not pulled far or fast enough: spring back.
        drag.animateTo(0f, spring(dampingRatio = 0.8f, stiffness = 400f))
        return
    }
    when {
        hasPin -> openPin(scope, stage, pin, padIn, drag, screenH)
        // With a fingerprint but no PIN, this branch never unlocks. It bumps fpNudge and returns
        // the drag to 0.
        settings.lockFingerprint -> {
            // No PIN: nudge the fingerprint prompt and spring back.
            fpNudge.intValue++
            drag.animateTo(0f, spring(dampingRatio = 0.72f, stiffness = 380f))
        }
        else -> lockScreenFinishUnlock(scope, haptics, onUnlocking, settings, reveal, ctx, onUnlock, padIn, vanish, drag, screenH, torch, pendingNotif)
    }
}
