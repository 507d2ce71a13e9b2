package com.syrilix.ui.lock

import com.syrilix.ui.home.LaunchFxLambda1

class LockScreenLambda59(
    private val callback: (Any?) -> Any?,
    private val font: ClockFont,
    private val classId: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        val unit = Unit
        // Class 0 reports only font.id; any other class hands over a LaunchFxLambda1 holding the
        // whole font.
        return when (classId) {
            0 -> {
                val id = font.id
                callback.invoke(id)
                unit
            }
            else -> {
                callback.invoke(LaunchFxLambda1(23, font))
                unit
            }
        }
    }
}
