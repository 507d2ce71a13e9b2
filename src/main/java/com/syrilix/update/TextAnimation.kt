/*
 * Springs the text value to 1 and suspends until the spring settles; a damping ratio of 0.8 allows
 * a slight overshoot.
 */
package com.syrilix.update

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun animateText(text: Animatable<Float, AnimationVector1D>) {
    text.animateTo(1f, animationSpec = spring(dampingRatio = 0.8f, stiffness = 200f))
}
