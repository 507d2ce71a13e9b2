/*
 * Turns a drag on one widget tile into shared state: lockWidgetsHeld marks a drag in progress and
 * lockWidgetsLive holds the running offset. When the drag ends, the registered drop callback
 * receives the tile's name, its dropped centre and the offset.
 */
package com.syrilix.ui.lock

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope

// Drag gestures for one widget tile, only active in edit mode.
internal suspend fun PointerInputScope.dragTileGestures(
    widgetEditMode: Boolean, haptics: HapticFeedback,
    lockWidgetsHeld: MutableState<Boolean>, tileBoundsMut: HashMap<String, Rect>,
    wName: String, lockWidgetsLive: MutableState<Offset>,
    lockWidgetsDrop: MutableState<((String, Offset, Offset) -> Unit)?>
) {
    // Outside edit mode nothing is detected, and the function returns immediately.
    if (widgetEditMode) {
        // Each drag delta is consumed and added to the sum, so moves of (5,0) then (3,-2) leave
        // (8,-2); a cancel clears the sum without calling the drop callback, and an end on a tile
        // with no stored bounds only resets.
        detectDragGestures(
            onDragStart = { lockWidgetsHeld.value = true; haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove) },
            onDrag = { change, dragAmount -> change.consume(); lockWidgetsLive.value = lockWidgetsLive.value + dragAmount },
            onDragEnd = {
                // Report where the tile's centre was dropped and how far it moved, then reset the
                // drag state.
                val r = tileBoundsMut[wName]
                if (r != null) lockWidgetsDrop.value?.invoke(wName, r.center + lockWidgetsLive.value, lockWidgetsLive.value)
                lockWidgetsLive.value = Offset.Zero
                lockWidgetsHeld.value = false
            },
            onDragCancel = { lockWidgetsLive.value = Offset.Zero; lockWidgetsHeld.value = false }
        )
    }
}
