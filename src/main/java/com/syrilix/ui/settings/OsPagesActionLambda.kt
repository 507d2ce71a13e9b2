/*
 * Packs one of several UI callbacks into a single no-argument function object. Each constructor
 * stores an id and up to five values in untyped slots, and invoke switches on the id, casts the
 * slots back and runs that action. The actions save a device name, toggle do-not-disturb, run a
 * control-center global action, open the torch tile or start editing, hide selected apps, copy one
 * settings state into another, and finish a widget drag. Most branches write their results into
 * MutableState holders that the caller also holds, so the caller observes the changes through
 * them.
 */
package com.syrilix.ui.settings

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.control.ControlCenterController
import com.syrilix.ui.control.SysState
import com.syrilix.ui.control.globalAndClose
import com.syrilix.ui.control.openAndClose
import com.syrilix.ui.control.openBig
import com.syrilix.ui.control.readState
import com.syrilix.ui.control.startEditing
import com.syrilix.ui.home.hideApps

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shared no-argument action; [id] selects which of the captured-value layouts
 * and actions is used.
 */
internal class OsPagesActionLambda private constructor(
    private val id: Int,
    private val capture0: Any?,
    private val capture1: Any?,
    private val capture2: Any?,
    private val capture3: Any?,
    private val capture4: Any?,
) : Function0<Unit> {

    /**
     * Puts state in slot 1 and maps the rest out of parameter order: the second value goes to slot
     * 0, the third to slot 3, the fourth to slot 4 and the fifth to slot 2. The caller supplies
     * id, so these values must match what that id's branch casts each slot to.
     */
    constructor(
        id: Int,
        state: MutableState<*>,
        capture0: Any?,
        capture3: Any?,
        capture4: Any?,
        capture2: Any?,
    ) : this(
        id = id,
        capture0 = capture0,
        capture1 = state,
        capture2 = capture2,
        capture3 = capture3,
        capture4 = capture4,
    )

    /**
     * Fixes id 0, the device-name save: the input state goes to slot 1, the default name to slot
     * 2, the displayed name to slot 3 and the dialog flag to slot 4.
     */
    constructor(
        preferences: SharedPreferences,
        nameInput: MutableState<*>,
        defaultName: String,
        deviceName: MutableState<*>,
        dialogVisible: MutableState<*>,
    ) : this(
        id = 0,
        capture0 = preferences,
        capture1 = nameInput,
        capture2 = defaultName,
        capture3 = deviceName,
        capture4 = dialogVisible,
    )

    /**
     * Fixes id 5: source sits in slot 0 and target in slot 2, the two visibility flags in slots 1
     * and 3, and the copied flag in slot 4.
     */
    constructor(
        firstVisible: MutableState<*>,
        secondVisible: MutableState<*>,
        copied: MutableState<*>,
        source: MutableState<*>,
        target: MutableState<*>,
    ) : this(
        id = 5,
        capture0 = source,
        capture1 = firstVisible,
        capture2 = target,
        capture3 = secondVisible,
        capture4 = copied,
    )

    /**
     * Fixes id 3; tileId in slot 2 is the string that invoke compares with "torch".
     */
    constructor(
        editing: MutableState<*>,
        selection: MutableState<*>,
        bigIndex: MutableIntState,
        feedback: HapticFeedback,
        tileId: String,
    ) : this(
        id = 3,
        capture0 = feedback,
        capture1 = editing,
        capture2 = tileId,
        capture3 = selection,
        capture4 = bigIndex,
    )

    /**
     * Generic form for ids whose branch reads a String from slot 2, such as 2 and the fallback
     * drag branch.
     */
    constructor(
        capture0: Any?,
        text: String,
        capture1: Any?,
        capture3: Any?,
        capture4: Any?,
        id: Int,
    ) : this(
        id = id,
        capture0 = capture0,
        capture1 = capture1,
        capture2 = text,
        capture3 = capture3,
        capture4 = capture4,
    )

    /**
     * Each branch casts its slots without checking, so an id paired with slots of other types
     * fails here at invoke time rather than at construction.
     */
    override fun invoke() {
        when (id) {
            0 -> {
                // Trims the entry, and if only whitespace was typed (for example "   " becoming
                // "") uses the default from slot 2. The name is then shown, stored under
                // "device_name" with apply, which writes asynchronously, and the dialog is closed.
                var name = (capture1 as MutableState<String>).value.trim()
                if (name.isBlank()) {
                    name = capture2 as String
                }
                (capture3 as MutableState<String>).value = name
                (capture0 as SharedPreferences).edit().putString("device_name", name).apply()
                (capture4 as MutableState<Boolean>).value = false
            }

            1 -> {
                val context = capture0 as Context
                val state = capture1 as MutableState<SysState?>
                val nm = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                // Changing the interruption filter needs notification policy access. Without it,
                // this branch opens the system screen for granting that access through
                // openAndClose instead of toggling.
                if (!nm.isNotificationPolicyAccessGranted) {
                    openAndClose(
                        context,
                        capture3 as CoroutineScope,
                        capture4 as ControlCenterController,
                        capture2 as () -> Unit,
                        *arrayOf(
                            Intent(
                                android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS
                            )
                        ))
                } else runCatching {
                    // The null assertion and any exception from the system call are caught by
                    // runCatching, leaving the state as it was.
                    val newEnabled = !state.value!!.dnd
                    // Turning on selects priority-only interruptions; turning off restores all
                    // interruptions.
                    nm.setInterruptionFilter(
                        if (newEnabled) {
                            NotificationManager.INTERRUPTION_FILTER_PRIORITY
                        } else NotificationManager.INTERRUPTION_FILTER_ALL
                    )
                    // Re-reads the whole state from the system instead of flipping dnd locally, so
                    // the holder reflects what was actually applied.
                    state.value = readState(context)
                }
            }

            // Unlike id 1, the scope is read from slot 1, the controller from slot 3 and the
            // callback from slot 4, so constructors for id 2 must fill the slots in that order.
            2 -> {
                globalAndClose(capture0 as Context,
                    capture2 as String,
                    capture1 as CoroutineScope,
                    capture3 as ControlCenterController,
                    capture4 as () -> Unit,
                    6)
            }

            3 -> {
                val packageName = capture2 as String
                val context = (capture1 as MutableState<Boolean>)
                // Only the "torch" tile while the slot 1 flag is false goes to openBig. Any other
                // tile, or torch while the flag is true, calls startEditing with that same flag
                // holder.
                if (packageName == "torch" && !context.value) openBig(capture3 as MutableState<String?>,
                    context,
                    capture4 as MutableIntState,
                    capture0 as HapticFeedback,
                    "torch") else startEditing(context,
                    capture0 as HapticFeedback,
                    true)
            }

            4 -> {
                val scope = capture0 as CoroutineScope
                val repository = capture2 as SettingsRepository
                val selected = capture4 as Set<String>

                // hideApps runs in a launched coroutine, so the selection is cleared and the
                // haptic fires without waiting. The set comes from slot 4, so clearing the slot 1
                // state does not change what hideApps receives.
                scope.launch {
                    hideApps(
                        repository,
                        selected
                    )
                }
                (capture1 as MutableState<Set<String>>).value = emptySet()
                (capture3 as HapticFeedback).performHapticFeedback(
                    HapticFeedbackType.LongPress
                )
            }

            5 -> {
                (capture1 as MutableState<Boolean>).value = false
                (capture3 as MutableState<Boolean>).value = false
                val copied = capture4 as MutableState<Boolean>
                // The copied flag makes the copy happen once. The first invoke hides both and
                // copies source into target, and later ones only hide, leaving any edits to target
                // intact.
                if (!copied.value) {
                    (capture2 as MutableState<LauncherSettings>).value =
                        (capture0 as MutableState<LauncherSettings>).value
                    copied.value = true
                }
            }

            else -> {
                val drag = capture1 as MutableState<Offset>
                // The offset is read before it is reset to zero below, because the callback still
                // needs the drag distance after the state is cleared.
                val dragOffset = drag.value
                val widgetId = capture2 as String
                // A widget missing from the bounds map falls back to Offset.Zero. Otherwise, for
                // example, centre (100, 200) with drag (10, -5) gives the callback (110, 195) and
                // (10, -5).
                val center = (capture0 as HashMap<String, Rect>)[widgetId]?.center ?: Offset.Zero

                drag.value = Offset.Zero
                (capture3 as MutableState<Boolean>).value = false

                (capture4 as MutableState<Function3<String, Offset, Offset, Unit>>).value(
                    widgetId,
                    center + dragOffset,
                    dragOffset
                )
            }
        }
        return Unit
    }
}
