/*
 * Suspends while springing the grow value to 1, its full scale.
 */
package com.syrilix.ui.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

/** Scale-up animation of the spec card. */
internal suspend fun specCardGrow(grow: Animatable<Float, AnimationVector1D>) {
    // No-bounce damping keeps it from overshooting 1; the low stiffness of 90 slows it.
    grow.animateTo(1f, spring(Spring.DampingRatioNoBouncy, 90f))
}
