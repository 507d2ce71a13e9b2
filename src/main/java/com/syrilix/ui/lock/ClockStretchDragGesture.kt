/*
 * Turns a vertical drag into a clock stretch factor. A haptic long-press pulse fires at drag
 * start, then each vertical delta is scaled and added to the shared stretch state, which is
 * clamped.
 */
package com.syrilix.ui.lock

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.clockStretchDragGesture(haptics: HapticFeedback, stretch: MutableFloatState): Unit {
    // This is 220 dp in pixels, so dragging 220 dp downward adds 1.0 to stretch, for example from
    // 1.0 to 2.0.
    val maxPx = 220 * density;
    detectDragGestures(onDragStart = { haptics.performHapticFeedback(HapticFeedbackType.LongPress) }, onDrag = { change, dt ->
        change.consume()
        // Vertical drag scales the stretch factor, kept between 0.8 and 4.0
        stretch.floatValue = (stretch.floatValue + dt.y / maxPx).coerceIn(0.8f, 4.0f)
    })
}
