/*
 * Runs as a suspend block that animates the entrance value to 1.
 */
package com.syrilix.ui.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

// Springs the entrance animation to its end value.
class OnboardingNewKtHelloV2Appear(private val appear: Animatable<Float, AnimationVector1D>) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // A damping ratio under 1 lets the value overshoot 1 before settling, and stiffness 90 keeps
    // the motion slow.
    appear.animateTo(1f, spring(dampingRatio = 0.6f, stiffness = 90f))
  }
}
