/*
 * When invoked as composable content, calls Bar with the captured progress and color.
 */
package com.syrilix.ui.island

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class DynamicIslandSyntheticLambda15(
    val progress: Float,
    val changed: Int,
    val color: Color,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Bar(progress, color)
    }
}
