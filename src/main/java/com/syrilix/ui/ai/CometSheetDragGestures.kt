/*
 * Turns vertical drags on the sheet into an offset held in the shared sheetDrag state, then closes
 * or resets the sheet on release. run suspends inside detectVerticalDragGestures, so it belongs in
 * a pointer input block. The close action is read from latestClose only at release, so the newest
 * callback runs.
 */
package com.syrilix.ui.ai

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

/* ── Vertical drag on the sheet: drag down to close ───────────────────────── */

class CometSheetDragGestures(
    private val sheetDrag: MutableFloatState,
    private val kb: SoftwareKeyboardController?,
    private val latestClose: MutableState<() -> Unit>
) {
    /**
     * Release closes the sheet only past a quarter of its height. For example, with a height of
     * 800 px the limit is 200; releasing at 250 closes it and releasing at 150 snaps the offset
     * back to 0.
     */
    suspend fun run(pointer: PointerInputScope) {
        val onEnd: () -> Unit = {
            if (sheetDrag.floatValue > pointer.size.height / 4f) {
                kb?.hide()
                latestClose.value()
            } else {
                sheetDrag.floatValue = 0f
            }
        }
        val onCancel: () -> Unit = { sheetDrag.floatValue = 0f }
        // Each drag step adds to the offset, clamped at 0, so dragging upward cannot move the
        // sheet above its resting place.
        val onDrag: (PointerInputChange, Float) -> Unit = { _, dragAmount ->
            sheetDrag.floatValue = (sheetDrag.floatValue + dragAmount).coerceAtLeast(0f)
        }
        pointer.detectVerticalDragGestures(onDragEnd = onEnd, onDragCancel = onCancel, onVerticalDrag = onDrag)
    }
}
