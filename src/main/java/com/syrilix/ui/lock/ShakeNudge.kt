package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SpringSpec
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

// Snaps the shake offset out and springs it back with a low damping ratio,
// so it jitters before settling.
internal suspend fun shakeNudge(
    nudge: Int,
    haptics: HapticFeedback,
    shake: Animatable<Float, AnimationVector1D>,
) {
    // A zero nudge does nothing, so no haptic or shake fires for it.
    if (nudge == 0) return
    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
    // Jumping to 1 gives the spring its full starting offset to jitter back from.
    shake.snapTo(1f)
    shake.animateTo(
        0f,
        SpringSpec(dampingRatio = 0.22f, stiffness = 900f, visibilityThreshold = 0.001f),
    )
}
