package com.syrilix.ui.island

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class DynamicIslandSyntheticLambda15(
    val progress: Float,
    val changed: Int,
    val color: Long,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val impl = p1 as ComposerImpl
        // Setting the low bit of changed forces the restarted Bar call to run instead of skipping.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        DynamicIslandKt.Bar_RPmYEkk(progress, color, impl, updateChangedFlags)
        return Unit
    }
}
