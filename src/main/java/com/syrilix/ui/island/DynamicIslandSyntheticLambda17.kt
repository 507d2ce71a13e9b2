/*
 * Re-invokes MusicExpanded when classId is 0, and TimeBar for any other value. It passes the
 * captured NowPlayingState and the composer it receives.
 */
package com.syrilix.ui.island

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.syrilix.media.NowPlayingState
import com.syrilix.ui.fx.DustKt

// classId picks which composable is restarted with the captured state.
class DynamicIslandSyntheticLambda17(
    val state: NowPlayingState,
    val changed: Int,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 must be a ComposerImpl or the cast throws; p2 is never read.
        val impl = p1 as ComposerImpl
        return when (classId) {
            0 -> {
                // ORing 1 sets the low bit before updateChangedFlags, so changed 6 becomes 7; the
                // other branch does the same.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                DynamicIslandKt.MusicExpanded(state, impl, updateChangedFlags)
                Unit
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                DustKt.TimeBar(state, impl, updateChangedFlags)
                Unit
            }
        }
    }
}
