/*
 * Springs intro to 1 with damping just below critical, so the value can overshoot slightly before
 * settling.
 */
package com.syrilix.ui.control

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun playIntro(intro: Animatable<Float, AnimationVector1D>) {
    // Springs the panel in.
    intro.animateTo(1f, spring(dampingRatio = 0.90f, stiffness = 260f))
}
