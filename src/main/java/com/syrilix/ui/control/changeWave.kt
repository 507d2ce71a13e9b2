/*
 * Sweeps an Animatable linearly from 0 to 1 over ms milliseconds; the first call only clears the
 * shared flag and returns.
 */
package com.syrilix.ui.control

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

/** Drives a one-shot 0..1 wave sweep (skipped the first time). */
suspend fun changeWave(a: Animatable<Float, AnimationVector1D>, ms: Int, first: MutableState<Boolean>) {
    if (first.value) { first.value = false; return }
    // Snapping first makes each sweep restart from 0, even mid-sweep.
    a.snapTo(0f)
    a.animateTo(1f, tween(durationMillis = ms, delayMillis = 0, easing = LinearEasing))
}
