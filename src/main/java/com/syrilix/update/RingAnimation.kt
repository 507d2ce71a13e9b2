/*
 * Suspends until the ring value reaches 1 over a fixed 2600 ms tween, starting from whatever value
 * it currently holds.
 */
package com.syrilix.update

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun animateRing(ring: Animatable<Float, AnimationVector1D>) {
    ring.animateTo(1f, animationSpec = tween(durationMillis = 2600))
}
