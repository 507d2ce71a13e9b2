/*
 * Fades the PIN pad value to 0 over 200 ms with tween's default easing when PIN entry is
 * cancelled.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun lockScreenCancelPinPadAnim(padIn: Animatable<Float, AnimationVector1D>) {
            padIn.animateTo(0f, tween(200))
        }
