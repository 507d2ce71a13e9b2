/*
 * Hands the captured string to the callback when invoked; every classId, listed or not, takes the
 * same path and returns Unit.
 */
package com.syrilix.ui.lock

class LockScreenLambda60(
    private val classId: Int,
    private val value: String,
    private val callback: (String) -> Any?,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (classId) {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9 -> {
                callback.invoke(value)
            }
            else -> callback.invoke(value)
        }
        return Unit
    }
}
