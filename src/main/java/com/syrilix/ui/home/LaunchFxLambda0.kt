package com.syrilix.ui.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.syrilix.ui.fx.LaunchFxLayer

class LaunchFxLambda0(
    private val fx: LaunchFx,
    private val amount: Float,
    private val modifier: Modifier,
    private val changedBits: Int,
    private val classId: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Both branches are identical, so classId changes nothing. Bit 0 is always set on the changed
     * flags before LaunchFxLayer receives them.
     */
    override fun invoke(p1: Any?, p2: Any?) = when (classId) {
        0 -> {
            val updated = updateChangedFlags(changedBits or 1)
            LaunchFxLayer(fx, amount, modifier, p1 as Composer, updated)
        }

        else -> {
            val updated = updateChangedFlags(changedBits or 1)
            LaunchFxLayer(fx, amount, modifier, p1 as Composer, updated)
        }
    }
}
