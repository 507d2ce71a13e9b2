/*
 * Springs appear to 1 with damping 0.85 and stiffness 260; damping under 1 allows a slight
 * overshoot.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun lockScreenAppearAnim(appear: Animatable<Float, AnimationVector1D>) {
    appear.animateTo(1f, spring(0.85f, 260f))
}
