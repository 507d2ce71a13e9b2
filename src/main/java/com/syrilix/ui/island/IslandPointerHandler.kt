/*
 * Turns pointer gestures on the island into state changes on IslandModel and a squeeze animation.
 * Every press stamps model.touched and drives press toward 1 and back to 0. Taps and long presses
 * then branch on the mode and the activity kind to expand, collapse, launch the activity's
 * PendingIntent or clear the flash.
 */
package com.syrilix.ui.island

import android.app.PendingIntent
import android.os.SystemClock
import android.view.HapticFeedbackConstants
import android.view.View

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class IslandPointerHandler(
    private val mode: IMode,
    private val model: IslandModel,
    private val act: IAct?,
    private val launchIntent: (PendingIntent) -> Unit,
    private val view: View,
    private val scope: CoroutineScope,
    private val press: Animatable<Float, AnimationVector1D>
) {
    /**
     * Suspends as long as gesture detection runs, which detectTapGestures keeps doing until the
     * calling coroutine is cancelled.
     */
    suspend operator fun invoke(pointer: PointerInputScope) {
        // Animations launch in the outer scope so tryAwaitRelease starts at once instead of after
        // the 90 ms squeeze, and the release spring replaces any squeeze still running.
        pointer.detectTapGestures(
            onPress = {
                model.touched = SystemClock.uptimeMillis()
                // Squeeze while held, spring back once released
                scope.launch { press.animateTo(1f, tween(90, easing = FastOutSlowInEasing)) }
                tryAwaitRelease()
                scope.launch { press.animateTo(0f, spring(0.32f, 520f)) }
            },
            onTap = {
                runCatching { view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY) }
                when (mode) {
                    IMode.COMPACT -> Unit
                    // A null act gives a null kind, which is not in the set, so the island stays
                    // as it is.
                    IMode.EXPANDED -> if (act?.kind in setOf(IKind.MUSIC, IKind.CALL, IKind.LIVE)) {
                        model.expanded = true
                    }

                    // Every FLASH tap collapses, and a null act falls to the else branch; only
                    // PERMISSION also clears model.flash.
                    IMode.FLASH -> when (act?.kind) {
                        IKind.CHARGING -> model.expanded = false
                        IKind.MUSIC, IKind.CALL -> {
                            act?.open?.let { launchIntent(it) }; model.expanded = false
                        }

                        IKind.PERMISSION -> {
                            act?.open?.let { launchIntent(it) }; model.flash = null; model.expanded =
                                false
                        }

                        else -> model.expanded = false
                    }
                }
            },
            onLongPress = {
                runCatching { view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS) }
                if (mode == IMode.COMPACT) model.expanded = true
                else if (act?.kind == IKind.MUSIC) model.expanded = false
                else if (act?.open != null) {
                    // Reached outside COMPACT for non-music kinds that carry an intent; otherwise
                    // the long press only gives haptic feedback.
                    act.open?.let { launchIntent(it) }
                    model.expanded = false
                }
            }
        )
    }
}
