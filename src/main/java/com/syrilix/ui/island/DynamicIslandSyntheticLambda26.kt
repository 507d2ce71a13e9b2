package com.syrilix.ui.island

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class DynamicIslandSyntheticLambda26(
    val playing: Boolean,
    val color: Long,
    val modifier: Modifier,
    val changed: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val impl = p1 as ComposerImpl
        // The low changed bit forces the restarted Wave call to run.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        DynamicIslandKt.Wave_iJQMabo(playing, color, modifier, impl, updateChangedFlags)
        return Unit
    }
}
