/*
 * Bundles the values a settings click captured into one object whose invoke picks the work by
 * classId. Ids 0, 1 and 2 pass the same haptic feedback, context, int state, flag and flag state
 * to secretTap. Any other id launches checkSettingsUpdate on the captured CoroutineScope, and the
 * scope constructor fixes that id at 3. Because owner and auxState are stored untyped, the id must
 * match the constructor that filled them, or the casts in invoke throw ClassCastException.
 */
package com.syrilix.ui.settings

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Click handler shared by several settings rows; [classId] selects the action. */
class OsPagesKtExternalSyntheticLambda10 private constructor(
    val classId: Int,
    val owner: Any,
    val context: Context,
    val auxState: MutableState<*>,
    val flag: Boolean,
    val flagState: MutableState<Boolean>
) : Function0<Unit> {

    /**
     * Used for ids 0–2, with the id given last: owner holds the HapticFeedback and auxState the
     * int state that secretTap reads.
     */
    constructor(
        feedback: HapticFeedback,
        context: Context,
        state: MutableIntState,
        z: Boolean,
        state1: MutableState<Boolean>,
        i: Int
    ) : this(i, feedback, context, state, z, state1)

    /**
     * Arguments are stored in a different order than they are passed: state becomes flagState, the
     * busy flag, and state1 becomes auxState.
     */
    constructor(
        scope: CoroutineScope,
        state: MutableState<Boolean>,
        context: Context,
        z: Boolean,
        state1: MutableState<*>
    ) : this(3, scope, context, state1, z, state)

    override final fun invoke() {
        if (this.classId == 0) {
            secretTap(
                this.owner as HapticFeedback,
                this.context,
                this.auxState as MutableIntState,
                this.flag,
                this.flagState
            )
        } else if (this.classId == 1) {
            secretTap(
                this.owner as HapticFeedback,
                this.context,
                this.auxState as MutableIntState,
                this.flag,
                this.flagState
            )
        } else if (this.classId == 2) {
            secretTap(
                this.owner as HapticFeedback,
                this.context,
                this.auxState as MutableIntState,
                this.flag,
                this.flagState
            )
        } else {
            val state = this.flagState
            // Runs the job only once until the flag is reset
            if (!state.value) {
                // Set before launching rather than inside the coroutine, so a second quick tap
                // already sees true and starts no second job.
                state.value = true
                // The cast to MutableState<String> is not checked at runtime because of erasure,
                // so a non-String value would only fail where checkSettingsUpdate uses it.
                @Suppress("UNCHECKED_CAST")
                (this.owner as CoroutineScope).launch {
                    checkSettingsUpdate(this@OsPagesKtExternalSyntheticLambda10.context, state, this@OsPagesKtExternalSyntheticLambda10.flag,
                        this@OsPagesKtExternalSyntheticLambda10.auxState as MutableState<String>)
                }
            }
        }
    }
}
