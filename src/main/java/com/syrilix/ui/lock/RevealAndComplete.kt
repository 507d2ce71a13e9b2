package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.delay

// The hold completed. Sweep the field to fully revealed, strike once, animate the
// done state and report success. After a pause both progress values are reset.
internal suspend fun revealAndComplete(
    progress: Animatable<Float, AnimationVector1D>,
    haptics: HapticFeedback,
    done: Animatable<Float, AnimationVector1D>,
    success: MutableState<() -> Unit>,
) {
    // This 620 ms sweep is the hold; cancelling it skips the strike and success.
    progress.animateTo(1f, tween(durationMillis = 620, easing = LinearEasing))
    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
    done.animateTo(1f, tween(durationMillis = 420, easing = FastOutSlowInEasing))
    // Read at call time, so the latest callback runs.
    success.value()

    // The done state stays visible 700 ms before both values snap to 0.
    delay(700)
    progress.snapTo(0f)
    done.snapTo(0f)
}
