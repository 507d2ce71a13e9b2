/*
 * Suspends while animating fill to the battery level as a 0..1 fraction over 900 ms with
 * FastOutSlowInEasing.
 */
package com.syrilix.ui.island

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animateBatteryFill(fill: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>, batteryLevel: Int) {
    // Levels are clamped first: 42 gives 0.42, 130 gives 1.0.
    val fraction = batteryLevel.coerceIn(0, 100) / 100f
    fill.animateTo(fraction, tween<Float>(900, 0, FastOutSlowInEasing))
    return Unit
}
