package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Sets the value to 0 immediately, stopping any running animation.
 */
private suspend fun resetSearchAnim(searchAnim: Animatable<Float, AnimationVector1D>) = searchAnim.snapTo(0f)
