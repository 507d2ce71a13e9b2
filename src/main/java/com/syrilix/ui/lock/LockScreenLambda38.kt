/*
 * Maps a horizontal drag to one of three cells, stepping from the currently selected cell by one
 * cell per 26% of cellW.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlin.math.roundToInt

class LockScreenLambda38(private val cellW: Float, private val hapticFeedback: HapticFeedback, private val reorderCellSel: MutableState<String>) : Function3<String, Offset, Offset, Unit> {
    override fun invoke(`_`: String, pos: Offset, anchor: Offset) {
        // An unrecognised selection counts as "left" through coerceAtLeast(0).
        val cells = listOf("left", "top", "right"); val base = cells.indexOf(reorderCellSel.value).coerceAtLeast(0)
        // E.g. cellW 400 gives a 104 step; from "top", anchor.x 230 rounds to 2, so index 3 is
        // clamped to 2, which is "right".
        val idx = (base + (anchor.x / (cellW * 0.26f)).roundToInt()).coerceIn(0, cells.lastIndex); val c = cells[idx]
        // Haptics fire only when the cell actually changes.
        if (c != reorderCellSel.value) { reorderCellSel.value = c; hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress) }
    }
}
