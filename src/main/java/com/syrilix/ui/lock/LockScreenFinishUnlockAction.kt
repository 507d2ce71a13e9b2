/*
 * Wraps the final step of an unlock as a plain callback. Each invoke starts a new coroutine on the
 * given scope and runs lockScreenFinishUnlock with the values captured at construction. Invoke
 * returns at once, before that work is done, and calling it twice starts two coroutines.
 */
package com.syrilix.ui.lock

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.syrilix.model.LauncherSettings
import com.syrilix.media.LockNotif
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LockScreenFinishUnlockAction(
    private val scope: CoroutineScope,
    private val feedback: HapticFeedback,
    private val onCancel: () -> Unit,
    private val settings: LauncherSettings,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val context: Context,
    private val onUnlock: () -> Unit,
    private val scaleAnim: Animatable<Float, AnimationVector1D>,
    private val alphaAnim: Animatable<Float, AnimationVector1D>,
    private val shakeAnim: Animatable<Float, AnimationVector1D>,
    private val amount: Float,
    private val lockedState: MutableState<Boolean>,
    private val visibleState: MutableState<LockNotif?>,
) : () -> Unit {
    override fun invoke() {
        // The arguments are positional and must keep the order of lockScreenFinishUnlock's
        // parameters, with the scope passed a second time as the first of them.
        scope.launch { lockScreenFinishUnlock(
            scope,
            feedback,
            onCancel,
            settings,
            offsetX,
            context,
            onUnlock,
            scaleAnim,
            alphaAnim,
            shakeAnim,
            amount,
            lockedState,
            visibleState,
        ) }
    }
}
