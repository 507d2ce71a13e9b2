package com.syrilix.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.syrilix.ui.fx.LaunchFxLayer

class LaunchFxLambda0(
    private val fx: LaunchFx,
    private val amount: Float,
    private val modifier: Modifier,
    private val changedBits: Int,
    private val classId: Int,
) : @Composable () -> Unit {
    /**
     * Both branches are identical, so classId changes nothing. changedBits are Compose's restart
     * flags; the plain call lets it work them out.
     */
    @Composable
    override fun invoke() = when (classId) {
        0 -> {
            LaunchFxLayer(fx, amount, modifier)
        }

        else -> {
            LaunchFxLayer(fx, amount, modifier)
        }
    }
}
