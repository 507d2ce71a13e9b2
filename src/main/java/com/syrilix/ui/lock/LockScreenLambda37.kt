/*
 * Handles dropping a dragged item while lock screen slots are reordered, and separately handles a
 * placement-menu choice. The drop logic finds the target rect under the pointer, then edits
 * editSlots, keeping the total from usedSlots at 4 or less. The "bottom" strip holds one parked
 * name in reorderDragName, and "add" appends. Each accepted change fires a long-press haptic.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.syrilix.data.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LockScreenLambda37(private val keepReorderPlace: HashMap<String, Rect>, private val hapticFeedback: HapticFeedback, private val reorderDragName: MutableState<String>, private val editSlots: MutableState<List<String>>) : Function3<String, Offset, Offset, Unit> {
    override fun invoke(from: String, pos: Offset, anchor: Offset) {
        // Targets exclude the source and "clock"; if rects overlap, HashMap iteration order picks
        // the match.
        val hit = keepReorderPlace.entries.firstOrNull { (nm, rect) -> nm != from && nm != "clock" && rect.contains(pos) }?.key

        // A drag out of the bottom strip carries the dragged name in reorderDragName.
        val dragName = if (from == "bottom") reorderDragName.value else from
        // No target under the pointer, or nothing parked when dragging from the strip, means no
        // change.
        if (hit == null || dragName.isEmpty()) return
        if (from == "bottom") {
            // Strip onto "add" appends the parked name and empties the strip; strip onto a slot
            // swaps them, e.g. slots [a,b] with c parked, dropping on b gives [a,c] with b parked.
            if (hit == "add") { if (usedSlots(editSlots.value) + slotsOf(dragName) <= 4) { editSlots.value = editSlots.value + dragName; reorderDragName.value = ""; hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress) } }
            else { val vi = editSlots.value.indexOf(hit); if (vi >= 0) { val s = editSlots.value.toMutableList().also { it[vi] = dragName }; if (usedSlots(s) <= 4) { editSlots.value = s; reorderDragName.value = hit; hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress) } } }
        } else {
            // Slot onto strip: if the strip is empty the slot is removed and parked; otherwise the
            // slot and the parked name trade places, subject to the cap.
            if (hit == "bottom") { val fi = editSlots.value.indexOf(from); if (fi >= 0) { if (reorderDragName.value.isEmpty()) { editSlots.value = editSlots.value - from; reorderDragName.value = from; hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress) } else { val s = editSlots.value.toMutableList().also { it[fi] = reorderDragName.value }; if (usedSlots(s) <= 4) { editSlots.value = s; reorderDragName.value = from; hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress) } } } }
            else if (hit == "add") { editSlots.value = (editSlots.value - from) + from; hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress) }
            else { val fi = editSlots.value.indexOf(from); val ti = editSlots.value.indexOf(hit); if (fi >= 0 && ti >= 0) { val s = editSlots.value.toMutableList().also { it[fi] = hit; it[ti] = from }; editSlots.value = s; hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress) } }
        }
    }
}

/** Closes the placement menu and stores the chosen position for the given key. */
class MoveItemLambda(private val hapticFeedback: HapticFeedback, private val scope: CoroutineScope, private val menuOpen: MutableState<Boolean>, private val repository: SettingsRepository) : Function3<String, Int, Int, Unit> {
    /**
     * The haptic and menu close happen at once; the position is saved later in a coroutine.
     */
    override fun invoke(key: String, x: Int, y: Int) {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        menuOpen.value = false
        scope.launch { repository.setPosition(key, x, y) }
    }
}
