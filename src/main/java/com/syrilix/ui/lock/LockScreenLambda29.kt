/*
 * Holds one MutableState and, each time it is called with no arguments, rewrites that state in the
 * way fixed by variant. Variants 0 and 22 trim the last character of a string, and the others set
 * true or false, flip a Boolean, clear it to an empty string or store a fixed word. Any number
 * outside 0 to 28 stores null. The state's current type must match the variant, since the casts
 * fail on any other type.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.MutableState

/** State-updating callbacks used by the lock screen; [variant] selects which update runs. */
class LockScreenLambda29(
    val aiKeyText: MutableState<Any?>,
    val variant: Int,
) : () -> Unit {

    override fun invoke() {
        val state = aiKeyText
        when (variant) {
            0 -> {
                // The length check leaves an empty string as it is, while "abc" becomes "ab".
                if ((state.value as String).length > 0) {
                    state.value = (state.value as String).dropLast(1)
                }
            }
            1 -> state.value = false
            2 -> state.value = true
            3 -> state.value = true
            4 -> state.value = false
            5 -> state.value = ""
            6 -> state.value = false
            7 -> state.value = !(state.value as Boolean)
            8 -> state.value = false
            9 -> state.value = false
            10 -> state.value = !(state.value as Boolean)
            11 -> state.value = false
            12 -> state.value = true
            13 -> state.value = false
            14 -> state.value = true
            15 -> state.value = !(state.value as Boolean)
            16 -> state.value = ""
            17 -> state.value = true
            18 -> state.value = !(state.value as Boolean)
            19 -> state.value = false
            20 -> state.value = false
            21 -> state.value = false
            22 -> {
                if ((state.value as String).length > 0) {
                    state.value = (state.value as String).dropLast(1)
                }
            }
            23 -> state.value = "aikey"
            24 -> state.value = true
            25 -> state.value = "volpos"
            26 -> state.value = "personalize"
            27 -> state.value = true
            28 -> state.value = "crash"
            else -> state.value = null
        }
    }
}
