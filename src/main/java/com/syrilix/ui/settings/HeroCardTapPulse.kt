package com.syrilix.ui.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/** Quick tap-pulse of the hero logo: snaps down to 0.94 and springs back to full size. */
internal suspend fun heroCardTapPulse(tap: Animatable<Float, AnimationVector1D>) {
    // Snapping first restarts the pulse from 0.94 on every tap.
    tap.snapTo(0.94f)
    // A damping ratio of 0.45 overshoots past 1 before settling.
    tap.animateTo(1f, spring(0.45f, 500f))
}
