package com.syrilix.ui.home

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/**
 * Whole-home dim pulse: snap to a visible dim, then fade back to clear.
 */
internal suspend fun fadeHomeDim(homeDim: androidx.compose.animation.core.Animatable<Float, AnimationVector1D>) {
    // Snapping cancels a running fade, so each pulse restarts at 0.35.
    homeDim.snapTo(0.35f)
    homeDim.animateTo(0f, tween(320))
}
