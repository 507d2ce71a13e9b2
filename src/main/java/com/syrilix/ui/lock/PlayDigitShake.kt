/*
 * Gives feedback with a long-press haptic and a decaying shake, then clears the entered PIN.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

internal suspend fun playDigitShake(
    haptics: HapticFeedback,
    density: Density,
    shake: Animatable<Float, AnimationVector1D>,
    pin: MutableState<String>,
) {
    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
    val a = with(density) { 18.dp.toPx() }
    // Six 45ms steps (about 270ms) swing to ±18dp, then ±12.6dp, then ±6.3dp, ending at 0 so the
    // offset rests where it started.
    listOf(a, -a, a * 0.7f, -a * 0.7f, a * 0.35f, 0f).forEach { shake.animateTo(it, tween(45)) }
    // This runs only after the shake ends, since each animateTo suspends until it finishes.
    pin.value = ""
}
