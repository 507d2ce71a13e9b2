package com.syrilix.ui.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Gesture loop of the hero settings card.
 *
 * While pressed, the tilt targets follow the finger, mapped to -1..1 across the card's bounds.
 * Once the pointer is lifted or consumed, both axes are animated back to rest.
 */
internal suspend fun PointerInputScope.heroCardGestures(
    scope: CoroutineScope,
    tiltX: Animatable<Float, AnimationVector1D>,
    tiltY: Animatable<Float, AnimationVector1D>,
) = awaitEachGesture {
    // Unconsumed is not required, so the tilt still starts when a child such as a clickable has
    // already consumed the press.
    val down = awaitFirstDown(requireUnconsumed = false)
    fun tiltTowards(position: Offset) {
        // The card edges map to -1 and 1; for example, x = 150 on a 200-wide card gives (0.75 -
        // 0.5) * 2 = 0.5. Positions outside the card are not clamped.
        val nx = (position.x / size.width - 0.5f) * 2f
        val ny = (position.y / size.height - 0.5f) * 2f
        scope.launch { tiltX.animateTo(nx) }
        scope.launch { tiltY.animateTo(ny) }
    }
    tiltTowards(down.position)
    while (true) {
        // The Final pass lets children handle the event first, so their consumption ends the tilt.
        val event = awaitPointerEvent(PointerEventPass.Final)
        val change = event.changes.firstOrNull()
        if (change == null || !change.pressed || change.isConsumed) break
        tiltTowards(change.position)
    }
    // These are launched rather than awaited, so the gesture loop can take the next press at once.
    scope.launch { tiltX.animateTo(0f) }
    scope.launch { tiltY.animateTo(0f) }
}
