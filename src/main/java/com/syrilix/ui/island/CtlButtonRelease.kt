package com.syrilix.ui.island

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/** Watch-press sensation: bouncy spring back to normal scale. */
internal suspend fun ctlButtonRelease(s: Animatable<Float, AnimationVector1D>) {
    // A damping ratio below 1 overshoots past 1f before settling, which gives the bounce.
    s.animateTo(1f, spring(dampingRatio = 0.4f, stiffness = 500f))
}
