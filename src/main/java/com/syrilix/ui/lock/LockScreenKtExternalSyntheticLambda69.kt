/*
 * Turns a boolean callback into a no-argument action that sends a boolean fixed at construction.
 */
package com.syrilix.ui.lock

class `LockScreenKt$$ExternalSyntheticLambda69`(function1: Function1<Any?, Any?>, z: Boolean, i: Int) : Function0<Any?> {
    @JvmField
    val `$r8$classId`: Int = i

    @JvmField
    val `f$0`: Function1<Any?, Any?> = function1

    @JvmField
    val `f$1`: Boolean = z

    override fun invoke(): Any? {
        when (`$r8$classId`) {
            0 -> {
                `f$0`.invoke(`f$1`)
                return Unit
            }
            else -> {
                // Any id but 0 sends the negation, so with f$1 true the callback gets false on
                // every call.
                `f$0`.invoke(!`f$1`)
                return Unit
            }
        }
    }
}
