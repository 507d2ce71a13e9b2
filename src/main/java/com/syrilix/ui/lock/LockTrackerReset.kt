package com.syrilix.ui.lock

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.util.VelocityTracker

/** Offset callback that clears the velocity tracker; both variants do the same. */
internal class LockTrackerReset(private val tracker: VelocityTracker, private val classId: Int) :
    (Offset) -> Unit {
    /**
     * The offset is ignored. Every call drops earlier samples, so a new drag starts with no
     * leftover velocity.
     */
    override fun invoke(p1: Offset) {
        when (classId) {
            0 -> tracker.resetTracking()
            else -> tracker.resetTracking()
        }
    }
}
