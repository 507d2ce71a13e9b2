/*
 * Handles a back press by checking the lock screen's states in a fixed priority and acting only on
 * the first that holds. It closes general editing, item editing or reordering, cancels an open
 * settings session, or leaves PIN entry. If none of these hold, the press does nothing.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import com.syrilix.media.LockNotif
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Back handling: closes the innermost open overlay, cancels editing, or leaves PIN entry.
class LockScreenLambda36(private val editing: MutableState<Boolean>, private val editItem: MutableState<Boolean>, private val reordering: MutableState<Boolean>, private val settingsOpen: MutableState<Boolean>, private val settings: LauncherSettings, private val posLeft: MutableState<List<String>>, private val posTop: MutableState<String>, private val quoteFlightPx: MutableFloatState, private val prefLeft: MutableState<String>, private val prefRight: MutableState<Boolean>, private val draftClockH: MutableState<String>, private val draftClockM: MutableState<String>, private val draftSlots: MutableState<String>, private val livePanelGap: MutableIntState, private val stage: MutableState<Stage>, private val editScope: CoroutineScope, private val acc: Animatable<Float, AnimationVector1D>, private val calShift: Animatable<Float, AnimationVector1D>, private val digitError: MutableState<String>, private val recordedPinFlash: MutableState<LockNotif?>) : Function0<Unit> {
    override fun invoke() {
        // Order is the priority, so one press clears one layer: with editing and settingsOpen both
        // true, only editing is cleared and a second press is needed to reach settings.
        when {
            editing.value -> editing.value = false
            editItem.value -> editItem.value = false
            reordering.value -> reordering.value = false
            // cancelEdit receives the saved settings together with every draft state and both the
            // editItem and settingsOpen flags.
            settingsOpen.value -> { cancelEdit(settings, posLeft, posTop, quoteFlightPx, prefLeft, prefRight, draftClockH, draftClockM, draftSlots, livePanelGap, editItem, settingsOpen) }
            // PIN cancellation runs as a coroutine in editScope, so this callback returns before
            // that work completes.
            stage.value == Stage.Pin -> editScope.launch { lockScreenCancelPin(editScope, acc, calShift, stage, digitError, recordedPinFlash) }
        }
    }
}
