/*
 * Shakes the Animatable to 1, -1, 1, -1 in 70 ms steps, then settles it at 0.
 */
package com.syrilix.ui.island

import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

internal suspend fun animateCompactWiggle(wig: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>) {
    var i = 0
    while (i < 4) {
        val target = if (i % 2 == 0) 1f else -1f
        wig.animateTo(target, tween<Float>(70))
        i++
    }
    // Damping 0.3 and stiffness 300 give a bouncy settle rather than a straight stop.
    wig.animateTo(0f, spring<Float>(0.3f, 300f))
    return Unit
}
