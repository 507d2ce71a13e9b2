/*
 * When invoked as composable content, calls Wave with the captured playing flag, color and
 * modifier.
 */
package com.syrilix.ui.island

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier

class DynamicIslandSyntheticLambda26(
    val playing: Boolean,
    val color: Color,
    val modifier: Modifier,
    val changed: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Wave(playing, color, modifier)
    }
}
