/*
 * Handles a tap on a lock-screen notification. It plays haptic feedback, stores the notification
 * in shared state, then either calls openPin with the PIN state and animations when the screen is
 * secure, or launches lockScreenFinishUnlock in the given coroutine scope. The secure path does
 * not pass the stored notification, so it stays in pendingNotif for a later unlock to read.
 */
package com.syrilix.ui.lock

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.syrilix.media.LockNotif
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Opens a tapped notification: through the PIN pad when secured, otherwise by unlocking directly. */
class LockScreenNotifTap(
    private val feedback: HapticFeedback,
    private val secure: Boolean,
    private val pendingNotif: MutableState<LockNotif?>,
    private val scope: CoroutineScope,
    private val pinOpen: MutableState<Stage>,
    private val pinCode: MutableState<String>,
    private val dragOffset: Animatable<Float, AnimationVector1D>,
    private val pinReveal: Animatable<Float, AnimationVector1D>,
    private val screenHeight: Float,
    private val onUnlock: () -> Unit,
    private val settings: LauncherSettings,
    private val unlockFade: Animatable<Float, AnimationVector1D>,
    private val context: Context,
    private val onUnlockEnd: () -> Unit,
    private val unlockScale: Animatable<Float, AnimationVector1D>,
    private val unlockingState: MutableState<Boolean>
) : (LockNotif) -> Unit {

    override fun invoke(notif: LockNotif) {
        feedback.performHapticFeedback(HapticFeedbackType(9))
        // This runs before either branch, so the notification is recorded even when the PIN must
        // be entered first.
        pendingNotif.value = notif
        if (secure) {
            openPin(scope, pinOpen, pinCode, dragOffset, pinReveal, screenHeight)
        } else {
            // lockScreenFinishUnlock runs inside a launched coroutine, so invoke returns at once;
            // it receives pendingNotif and the tapped notification.
            scope.launch { lockScreenFinishUnlock(scope, feedback, onUnlock, settings, unlockFade, context, onUnlockEnd, dragOffset,
                unlockScale, pinReveal, screenHeight, unlockingState, pendingNotif) }
        }
    }
}
