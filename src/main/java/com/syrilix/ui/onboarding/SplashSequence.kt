/*
 * Runs the splash steps strictly in sequence, because each animateTo suspends until it finishes,
 * and calls onDone only once the exit ends.
 */
package com.syrilix.ui.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

/**
 * Orchestrates the splash timeline: logo forms → wordmark appears →
 * hold → exit, then reports completion.
 */
private suspend fun splashSequence(
    logo: Animatable<Float, AnimationVector1D>,   // logo form 0 → 1
    word: Animatable<Float, AnimationVector1D>,   // wordmark 0 → 1
    out: Animatable<Float, AnimationVector1D>,    // exit 0 → 1
    onDone: () -> Unit,
) {
    delay(200)
    // The spring has no fixed duration, so the wordmark starts whenever the logo settles, after at
    // least 200 ms.
    logo.animateTo(1f, spring(dampingRatio = 0.62f, stiffness = 90f))
    word.animateTo(1f, tween(700, easing = FastOutSlowInEasing))
    delay(900)
    out.animateTo(1f, tween(500, easing = FastOutSlowInEasing))
    // Not reached if the coroutine is cancelled mid-sequence, since delay and animateTo throw on
    // cancellation.
    onDone()
}
