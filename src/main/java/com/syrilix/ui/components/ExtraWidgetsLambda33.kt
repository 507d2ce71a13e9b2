package com.syrilix.ui.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import java.time.LocalDateTime

class ExtraWidgetsLambda33(
    private val time: LocalDateTime,
    private val modifier: Modifier,
    private val color: Long,
    private val filled: Boolean,
    private val changed: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * Re-runs AnalogFace with the captured arguments. p2 is only cast, and the stored flags are
     * passed on with bit 0 set.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        p1 as ComposerImpl
        (p2 as Int)
        AnalogFace(time, modifier, Color(color.toULong()), filled, p1, AnchoredGroupPath.updateChangedFlags(changed or 1))
        return Unit
    }
}
