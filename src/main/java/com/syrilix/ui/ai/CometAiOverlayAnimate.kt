package com.syrilix.ui.ai

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

/** Animates prog to 1f with a spring when visible, otherwise back to 0f with a 220 ms tween. */
suspend fun animateCometAiOverlay(prog: Animatable<Float, AnimationVector1D>, visible: Boolean) {
    val f = if (visible) 1f else 0f
    // Damping below 1 overshoots 1f before settling; the hide tween ends at 0f without bounce.
    val spec: AnimationSpec<Float> = if (visible)
        spring(dampingRatio = 0.62f, stiffness = 280f) else tween(
        220
    )
    prog.animateTo(f, spec)
}
