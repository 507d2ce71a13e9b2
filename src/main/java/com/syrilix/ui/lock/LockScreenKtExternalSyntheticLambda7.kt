/*
 * Builds no-argument actions from a LauncherSettings or a LockStyle callback plus a set of Compose
 * state holders. For id 0, invoke hands the settings and all states to cancelEdit. For id 1, it
 * reads the current state values, builds a LockStyle, passes it to the callback and then clears
 * two boolean states. Both constructors fill the same slots, so f$1 to f$11 hold the same kinds of
 * state whichever constructor ran.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import com.syrilix.model.LauncherSettings

class `LockScreenKt$$ExternalSyntheticLambda7` : Function0<Any?> {
    @JvmField val `$r8$classId`: Int
    /**
     * Holds the LauncherSettings for id 0 or the LockStyle callback for id 1, so it is typed Any
     * and cast in invoke.
     */
    @JvmField val `f$0`: Any
    @JvmField val `f$1`: MutableState<List<String>>
    @JvmField val `f$2`: MutableState<String>
    @JvmField val `f$3`: MutableFloatState
    @JvmField val `f$4`: MutableState<String>
    @JvmField val `f$5`: MutableState<Boolean>
    @JvmField val `f$6`: MutableState<String>
    @JvmField val `f$7`: MutableState<String>
    @JvmField val `f$8`: MutableState<String>
    @JvmField val `f$9`: MutableIntState
    @JvmField val `f$10`: MutableState<Boolean>
    @JvmField val `f$11`: MutableState<Boolean>

    constructor(
        launcherSettings: LauncherSettings,
        mutableState: MutableState<List<String>>,
        mutableState2: MutableState<String>,
        parcelableSnapshotMutableFloatState: MutableFloatState,
        mutableState3: MutableState<String>,
        mutableState4: MutableState<Boolean>,
        mutableState5: MutableState<String>,
        mutableState6: MutableState<String>,
        mutableState7: MutableState<String>,
        parcelableSnapshotMutableIntState: MutableIntState,
        mutableState8: MutableState<Boolean>,
        mutableState9: MutableState<Boolean>
    ) {
        this.`$r8$classId` = 0
        this.`f$0` = launcherSettings
        this.`f$1` = mutableState
        this.`f$2` = mutableState2
        this.`f$3` = parcelableSnapshotMutableFloatState
        this.`f$4` = mutableState3
        this.`f$5` = mutableState4
        this.`f$6` = mutableState5
        this.`f$7` = mutableState6
        this.`f$8` = mutableState7
        this.`f$9` = parcelableSnapshotMutableIntState
        this.`f$10` = mutableState8
        this.`f$11` = mutableState9
    }

    /**
     * Parameters arrive in a different order from the first constructor, but the assignments below
     * route each one to the same slot, so the float state always lands in f$3 and the int state in
     * f$9.
     */
    constructor(
        function1: (LockStyle) -> Unit,
        parcelableSnapshotMutableFloatState: MutableFloatState,
        mutableState: MutableState<List<String>>,
        mutableState2: MutableState<String>,
        mutableState3: MutableState<String>,
        parcelableSnapshotMutableIntState: MutableIntState,
        mutableState4: MutableState<Boolean>,
        mutableState5: MutableState<String>,
        mutableState6: MutableState<String>,
        mutableState7: MutableState<String>,
        mutableState8: MutableState<Boolean>,
        mutableState9: MutableState<Boolean>
    ) {
        this.`$r8$classId` = 1
        this.`f$0` = function1
        this.`f$3` = parcelableSnapshotMutableFloatState
        this.`f$1` = mutableState
        this.`f$2` = mutableState2
        this.`f$4` = mutableState3
        this.`f$9` = parcelableSnapshotMutableIntState
        this.`f$5` = mutableState4
        this.`f$6` = mutableState5
        this.`f$7` = mutableState6
        this.`f$8` = mutableState7
        this.`f$10` = mutableState8
        this.`f$11` = mutableState9
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (`$r8$classId`) {
            0 -> {
                cancelEdit(`f$0` as LauncherSettings, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`)
                return Unit
            }
            else -> {
                // Values are read when invoke runs, so the LockStyle reflects the states at that
                // moment, not when the action was built.
                val floatValue = `f$3`.floatValue
                // Drop the entry held in f$2 from the list, then join the rest
                val list = ArrayList<Any?>()
                // Every entry equal to the current value of f$2 is dropped, duplicates included,
                // and order is kept: [a, b, a, c] with a selected joins to b,c.
                for (item in `f$1`.value as List<*>) {
                    if ((item as String?) != (`f$2`.value as String?)) {
                        list.add(item)
                    }
                }
                val joined = list.joinToString(",")
                (`f$0` as Function1<Any?, Any?>).invoke(
                    LockStyle(
                        floatValue,
                        joined,
                        `f$4`.value as String,
                        `f$9`.intValue,
                        `f$5`.value as Boolean,
                        `f$6`.value as String,
                        `f$7`.value as String,
                        `f$2`.value as String,
                        `f$8`.value as String
                    )
                )
                // Both flags are cleared only after the callback returns, so the callback still
                // sees their earlier values, and they stay set if it throws.
                `f$10`.value = false
                `f$11`.value = false
                return Unit
            }
        }
    }
}
