/*
 * Springs only the width back to baseWidth and suspends until it settles; damping 0.78 bounces
 * slightly less than the 0.72 used for resizing.
 */
package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun animateWidth(wAnim: Animatable<Float, AnimationVector1D>, baseWidth: Float) {
    wAnim.animateTo(
        baseWidth,
        spring(dampingRatio = 0.78f, stiffness = 420f)
    )
}
