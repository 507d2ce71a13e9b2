package com.syrilix.ui.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.delay

/** Each terms item animates in, staggered by its index. */
private suspend fun termsItemEntrance(i: Int, a: Animatable<Float, AnimationVector1D>) {
    // Item 0 waits 140 ms, item 1 250 ms, item 2 360 ms.
    delay(140L + i * 110L)
    a.animateTo(1f, spring(dampingRatio = 0.7f, stiffness = 180f))
}
