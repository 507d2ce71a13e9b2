package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

// The hold was abandoned. Pull progress back to zero with a spring rather than
// dropping it instantly.
internal suspend fun resetProgress(progress: Animatable<Float, AnimationVector1D>) {
    // Damping below 1 lets progress briefly overshoot past 0 before settling.
    progress.animateTo(0f, spring(dampingRatio = 0.55f, stiffness = 300f))
}
