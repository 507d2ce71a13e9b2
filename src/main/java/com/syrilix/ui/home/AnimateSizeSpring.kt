/*
 * Springs height and width toward their targets at the same time with identical underdamped
 * settings (damping 0.72, so a slight overshoot before settling). It returns when height finishes,
 * and width may still be running in the receiver scope.
 */
package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Width animates in a child coroutine while height animates here.
internal suspend fun CoroutineScope.animateSizeSpring(
    hAnim: Animatable<Float, AnimationVector1D>,
    targetHeight: Float,
    wAnim: Animatable<Float, AnimationVector1D>,
    targetWidth: Float
) {
    launch {
        wAnim.animateTo(
            targetWidth,
            spring(dampingRatio = 0.72f, stiffness = 420f)
        )
    }
    hAnim.animateTo(
        targetHeight,
        spring(dampingRatio = 0.72f, stiffness = 420f)
    )
}
