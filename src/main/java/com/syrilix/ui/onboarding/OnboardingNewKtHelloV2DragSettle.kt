/*
 * Tracks a vertical drag in shared state and decides on release whether to leave or return. Upward
 * movement accumulates as negative values down to -2600, while downward movement is damped to 35%.
 * On release, more than 160px of upward drag launches leave toward 1 and calls onNext; anything
 * less springs leave back to 0, and the drag resets to 0 either way.
 */
package com.syrilix.ui.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInOutQuart
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Drag up to dismiss: downward drags rubber-band; releasing past the threshold
// finishes the exit and calls onNext, otherwise the exit springs back.
class OnboardingNewKtHelloV2DragSettle(private val drag: MutableFloatState, private val scope: CoroutineScope, private val leave: Animatable<Float, AnimationVector1D>, private val onNext: () -> Unit) : suspend (PointerInputScope) -> Unit {
  override suspend fun invoke(pointerScope: PointerInputScope) {
    // Suspends while the pointer input scope is active, handling one gesture after another.
    pointerScope.detectVerticalDragGestures(
      onDragEnd = {
        val total = -drag.floatValue
        if (total > 160f) {
          val start = leave.value
          // The tween shortens as leave nears its end: from 0 it lasts 1160 ms, from 0.5 it lasts
          // 610 ms.
          scope.launch { leave.animateTo(1f, tween((((1f - start) * 1100) + 60).toInt(), easing = EaseInOutQuart)) }
          // onNext runs at once, without waiting for the launched animation to finish.
          onNext()
        } else {
          scope.launch { leave.animateTo(0f, spring(Spring.DampingRatioLowBouncy, Spring.StiffnessLow)) }
        }
        drag.floatValue = 0f
      },
      onVerticalDrag = { change, d ->
        change.consume()
        val next = drag.floatValue + d
        drag.floatValue = (if (next < 0f) next else next * 0.35f).coerceAtLeast(-2600f)
      },
    )
  }
}
