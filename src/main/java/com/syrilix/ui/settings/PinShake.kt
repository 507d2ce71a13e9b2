package com.syrilix.ui.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/** Horizontal shake animation used on the PIN setup page. */
private suspend fun shakePin(shake: Animatable<Float, AnimationVector1D>) {
    // Six 45 ms steps, about 270 ms, shrinking swings that settle at 0.
    listOf(40f, -40f, 26f, -26f, 12f, 0f).forEach { v -> shake.animateTo(v, tween(45)) }
}
