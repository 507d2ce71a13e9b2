package com.syrilix.ui.lock

import android.app.ActivityOptions
import android.content.Context
import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.syrilix.media.LockNotif
import com.syrilix.media.LockNotifs
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.control.SystemControls
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun lockScreenFinishUnlock(
    scope: CoroutineScope,
    haptics: HapticFeedback,
    onUnlocking: () -> Unit,
    settings: LauncherSettings,
    reveal: Animatable<Float, AnimationVector1D>,
    ctx: Context,
    onUnlock: () -> Unit,
    padIn: Animatable<Float, AnimationVector1D>,
    vanish: Animatable<Float, AnimationVector1D>,
    drag: Animatable<Float, AnimationVector1D>,
    screenH: Float,
    torch: MutableState<Boolean>,
    pendingNotif: MutableState<LockNotif?>,
) {
    // Unlock haptic, then reveal the live desktop under the dragged blind and
    // let the lock blind fall away.
    haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    // Called before any animation starts.
    onUnlocking()
    // The pad fade runs alongside the reveal rather than before it.
    scope.launch { lockScreenFinishPadFade(padIn) }
    // Fade dissolves the wallpaper in place as the PIN pad clears; Drag slides
    // the wallpaper panel up off-screen like pulling a blind aside.
    if (settings.unlockAnim == "fade") {
        scope.launch { lockScreenFinishVanishAnim(vanish) }
    } else {
        scope.launch { lockScreenFinishDragAnim(drag, screenH, settings) }
    }
    // Only this 420 ms reveal is awaited; the launched pad, vanish and drag animations are all
    // shorter.
    reveal.animateTo(1f, tween(420, easing = FastOutSlowInEasing))

    // A torch left on is turned off before onUnlock runs.
    if (torch.value) SystemControls(ctx).setTorch(false)
    onUnlock()
    // A PIN entered on a lock-screen notification is also the act of opening it.
    pendingNotif.value?.let { n ->
        pendingNotif.value = null
        // Send failures are ignored so the list cleanup still runs; on Android 14 and later the
        // bundle allows a background activity start.
        try { n.intent?.send(ctx, 0, null, null, null, null,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                ActivityOptions.makeBasic()
                    .setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
                    .toBundle() else null) } catch (e: Throwable) {}
        // Remove the opened notification from the lock-screen list.
        LockNotifs.list = LockNotifs.list.filterNot { it.key == n.key }
    }
}
