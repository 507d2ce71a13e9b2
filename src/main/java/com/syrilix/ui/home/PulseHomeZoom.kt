package com.syrilix.ui.home

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/** Zoom pulse on the home screen: snap slightly enlarged, then spring back to normal size. */
internal suspend fun pulseHomeZoom(homeZoom: androidx.compose.animation.core.Animatable<Float, AnimationVector1D>) {
    // Snapping cancels any running zoom, so repeated pulses always restart from 1.08.
    homeZoom.snapTo(1.08f)
    // A damping ratio of 1 settles at 1 without overshooting below it.
    homeZoom.animateTo(1f, spring(dampingRatio = 1f, stiffness = 320f))
}
