/*
 * Recomposition callback that calls NewSlot again with the captured sizes, flag and callback.
 */
package com.syrilix.ui.settings

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Dp

internal class WallpaperGalleryLambda25(
    private val a: Dp,
    private val b: Dp,
    private val flag: Boolean,
    private val function: () -> Unit,
    private val flags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(first: Composer, second: Int) {
        // The incoming Int is ignored, and the passed mask comes from flags with bit 0 set.
        NewSlot(
            a,
            b,
            flag,
            function,
            first,
            AnchoredGroupPath.updateChangedFlags(flags or 1),
        )
    }
}
