package com.syrilix.ui.control

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/** Squash-and-stretch: snaps the stretch to the scaled drag offset, clamped to -1..1. */
suspend fun glassStretch(offset: Float, stretch: Animatable<Float, AnimationVector1D>) {
    // For example, an offset of 0.3 gives 0.66. Offsets beyond ±1/2.2 saturate at ±1.
    stretch.snapTo((offset * 2.2f).coerceIn(-1f, 1f))
}
