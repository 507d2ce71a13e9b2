/*
 * Wraps setBri as a (Float) -> Unit, so a slider can pass its value straight through with the
 * bound context, key and states.
 */
package com.syrilix.ui.control

import android.content.Context

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

class SetBrightnessAction(
    val context: Context,
    val settingKey: String?,
    val brightness: MutableFloatState,
    val linkedState: MutableState<Boolean>,
    val kind: Int,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        // Both branches make the same call.
        when (kind) {
            0 -> setBri(context, settingKey, brightness, linkedState, value)
            else -> setBri(context, settingKey, brightness, linkedState, value)
        }
    }
}
