/*
 * Defers one Int-driven action until it is invoked with no arguments: classId 0 passes value to a
 * stored (Int) -> Unit, and any other classId writes value into a stored MutableState<Int>. Every
 * branch returns Unit, and the two-argument constructor always selects classId 0.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.MutableState

class PasscodeLambda3 private constructor(val value: Int, val target: Any, val classId: Int) : Function0<Any> {
    constructor(value: Int, state: MutableState<Int>, classId: Int) : this(value, state as Any, classId)
    constructor(value: Int, function: (Int) -> Unit) : this(value, function, 0)

    override operator fun invoke(): Any {
        val unitKt = Unit
        val p = target
        val i = value
        when (classId) {
            0 -> { val action = i
                (p as (Int) -> Unit).invoke(action)
                return unitKt }
            1 -> { val d = i
                (p as MutableState<Int>).value = d
                return unitKt }
            else -> { val remove = i
                (p as MutableState<Int>).value = remove
                return unitKt }
        }
    }
}
