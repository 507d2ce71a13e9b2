package com.syrilix.ui.island

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/** Fades [shown] towards full (`gone` false) or zero (`gone` true). */
suspend fun animateShown(shown: Animatable<Float, AnimationVector1D>, gone: Boolean) {
    // Hiding runs 160 ms and showing 260 ms, so fading out ends sooner.
    shown.animateTo(
        if (gone) 0f else 1f,
        tween(if (gone) 160 else 260)
    )
}
