/*
 * Returns height and width to their base sizes at the same time, each with the Animatable's
 * default spec, and suspends only until height settles, so width may still be moving when it
 * returns.
 */
package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Width animates in a child coroutine while height animates here.
internal suspend fun CoroutineScope.animateSizeDefault(
    hAnim: Animatable<Float, AnimationVector1D>,
    baseHeight: Float,
    wAnim: Animatable<Float, AnimationVector1D>,
    baseWidth: Float
) {
    launch {
        wAnim.animateTo(baseWidth)
    }
    hAnim.animateTo(baseHeight)
}
