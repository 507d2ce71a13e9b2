/*
 * When invoked as composable content, calls Art with the captured bitmap, size and corner.
 */
package com.syrilix.ui.island

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.Dp

class DynamicIslandSyntheticLambda24(
    val bitmap: ImageBitmap,
    val size: Dp,
    val corner: Dp,
    val changed: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Art(bitmap, size, corner)
    }
}
