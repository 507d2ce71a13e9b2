/*
 * Instantly sets home zoom to 1 and dim to 0, with no animation.
 */
package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun resetHomeAnimations(
  homeZoom: Animatable<Float, AnimationVector1D>,
  homeDim: Animatable<Float, AnimationVector1D>,
) {
  // snapTo stops any running zoom animation before setting the value.
  homeZoom.snapTo(1f)
  homeDim.snapTo(0f)
}
