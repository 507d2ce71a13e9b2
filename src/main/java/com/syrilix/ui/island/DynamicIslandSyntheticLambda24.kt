package com.syrilix.ui.island

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.AndroidImageBitmap

class DynamicIslandSyntheticLambda24(
    val bitmap: AndroidImageBitmap,
    val size: Float,
    val corner: Float,
    val changed: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val impl = p1 as ComposerImpl
        // The low changed bit forces the restarted Art call to run.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        // Arguments keep the composable's parameter order.
        DynamicIslandKt.Art_73KfpEQ(bitmap, size, corner, impl, updateChangedFlags)
        return Unit
    }
}
