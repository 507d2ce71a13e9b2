/*
 * Sets the wake value to 0 at once, so animateWakeIn can replay from the start.
 */
package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun resetWake(wake: Animatable<Float, AnimationVector1D>) {
    wake.snapTo(0f)
}
