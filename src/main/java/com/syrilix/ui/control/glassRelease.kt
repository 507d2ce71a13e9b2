/*
 * Springs a stretch value back to 0 with low damping, so it overshoots and wobbles before
 * settling.
 */
package com.syrilix.ui.control

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

suspend fun glassRelease(stretch: Animatable<Float, AnimationVector1D>) {
    stretch.animateTo(0f, spring(dampingRatio = 0.45f, stiffness = 520f))
}
