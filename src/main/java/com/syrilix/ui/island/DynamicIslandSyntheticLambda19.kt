/*
 * When invoked as composable content, calls Pulse with the captured color, size, active flag and
 * nested content slot.
 */
package com.syrilix.ui.island

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

class DynamicIslandSyntheticLambda19(
    val color: Color,
    val size: Dp,
    val active: Boolean,
    val content: @Composable () -> Unit,
    val changed: Int,
    val defaults: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Pulse(color, size, active, content)
    }
}
