package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Jumps to 0 without animating; any animation in progress is cancelled.
 * Sets the value to 0 immediately, stopping any running animation.
 */
internal suspend fun resetSearchAnim(searchAnim: Animatable<Float, AnimationVector1D>) = searchAnim.snapTo(0f)
