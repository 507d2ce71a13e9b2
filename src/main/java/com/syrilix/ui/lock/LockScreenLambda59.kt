package com.syrilix.ui.lock

import com.syrilix.model.LauncherSettings

class LockScreenLambda59(
    private val callback: (Any?) -> Any?,
    private val font: ClockFont,
    private val classId: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        val unit = Unit
        // Class 0 reports only font.id; any other class hands over a settings update that sets the
        // lock clock font to it.
        return when (classId) {
            0 -> {
                val id = font.id
                callback.invoke(id)
                unit
            }
            else -> {
                callback.invoke({ s: LauncherSettings -> s.copy(lockClockFont = font.id) })
                unit
            }
        }
    }
}
