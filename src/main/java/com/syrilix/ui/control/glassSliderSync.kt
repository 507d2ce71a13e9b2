/*
 * Copies an outside value, clamped to 0..1, into cur except while dragging.
 */
package com.syrilix.ui.control

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/** External value sync, skipped while the user drags. */
@Composable
fun glassSliderSync(value: Float, dragging: MutableState<Boolean>, cur: MutableFloatState) {
    // Keying on dragging also re-syncs when a drag ends, replacing the dragged position with
    // value.
    androidx.compose.runtime.LaunchedEffect(value, dragging.value) {
        if (!dragging.value) cur.floatValue = value.coerceIn(0f, 1f)
    }
}
