/*
 * Jumps a widget's width and height animations, without animating, to base size plus drag offset,
 * each clamped to its bounds.
 */
package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState

suspend fun editableWidgetSnap(
    wAnim: Animatable<Float, AnimationVector1D>, baseW: Float, halfW: Float, fullW: Float,
    hAnim: Animatable<Float, AnimationVector1D>, baseH: Float, minH: Float, maxH: Float,
    dx: MutableFloatState, dy: MutableFloatState) {
    // With baseW 200, dx 150 and fullW 300, the width snaps to 300 rather than 350.
    wAnim.snapTo((baseW + dx.floatValue).coerceIn(halfW, fullW))
    hAnim.snapTo((baseH + dy.floatValue).coerceIn(minH, maxH))
}
