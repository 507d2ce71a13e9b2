package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/** Moves the card by a drag delta */
internal class LockNotificationsDragSnap(
    private val dx: Animatable<Float, AnimationVector1D>,
    private val d: Float,
) {
    suspend operator fun invoke() {
        // Adds the delta to the current value. snapTo also cancels any running spring-back.
        dx.snapTo(dx.value + d)
    }
}
