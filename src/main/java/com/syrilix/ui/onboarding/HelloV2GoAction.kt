/*
 * Holds the exit sequence for the hello screen: it suspends while leave animates to 1 over 420 ms
 * with FastOutSlowIn easing, then calls onNext. If the coroutine is cancelled during the
 * animation, onNext is never reached.
 */
package com.syrilix.ui.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

// ══════════════════════════════════════════════════════════════════════════════
// GO ACTION — plays the leave animation, then moves to the next step
// ══════════════════════════════════════════════════════════════════════════════
internal class HelloV2GoAction(
    private val leave: Animatable<Float, AnimationVector1D>,
    private val onNext: () -> Unit,
) {
    suspend operator fun invoke() { leave.animateTo(1f, tween(420, easing = FastOutSlowInEasing)); onNext() }
}
