/*
 * Waits a delay set by grid position, then springs the entrance value to 1.
 */
package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.delay

// staggered diagonal entrance after delay
suspend fun animateEnterAfterDelay(slot: Int, cols: Int, enter: Animatable<Float, AnimationVector1D>) {
    // Each row adds 35 ms and each column 12 ms: slot 7 with 3 columns waits 2*35 + 1*12 = 82 ms.
    delay(slot / cols * 35L + slot % cols * 12L)
    enter.animateTo(1f, spring(0.7f, 320f))
}
