/*
 * Squashes the shared scale value to 82% over 80 ms; the release spring later brings it back to 1.
 */
package com.syrilix.ui.island

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/** Watch-press sensation: squash on touch-down. */
internal suspend fun ctlButtonPressDown(s: Animatable<Float, AnimationVector1D>) {
    s.animateTo(0.82f, tween(80))
}
