package com.syrilix.ui.island

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl

class DynamicIslandSyntheticLambda19(
    val color: Long,
    val size: Float,
    val active: Boolean,
    val content: ComposableLambdaImpl,
    val changed: Int,
    val defaults: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val impl = p1 as ComposerImpl
        // The low changed bit forces a rerun when this scope restarts.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        // defaults is passed unchanged so parameters the caller omitted keep their default values.
        DynamicIslandKt.Pulse_THPkMYs(color, size, active, content, impl, updateChangedFlags, defaults)
        return Unit
    }
}
