/*
 * Updates a shared MutableIntState from a one-argument callback: classId 1 stores the Int passed
 * in, while 0 and every other id ignore the argument and add one.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.MutableIntState

class LockScreenLambda57(
    private val counter: MutableIntState,
    private val classId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val unit = Unit
        val state = counter
        return when (classId) {
            0 -> {
                state.intValue += 1
                unit
            }
            1 -> {
                // The argument must be an Int here; any other value, null included, throws.
                val index = p1 as Int
                state.intValue = index
                unit
            }
            else -> {
                state.intValue += 1
                unit
            }
        }
    }
}
