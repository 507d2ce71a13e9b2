/*
 * Fades the PIN pad to 0 over 260 ms on unlock, slightly slower than the 200 ms cancel fade.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun lockScreenFinishPadFade(padIn: Animatable<Float, AnimationVector1D>) {
            padIn.animateTo(0f, tween(260))
        }
