/*
 * Recomposition callback that runs LookImage again with the captured values and the Composer it is
 * given.
 */
package com.syrilix.ui.settings

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.runtime.AnchoredGroupPath

internal class WallpaperGalleryLambda18(
    private val text: String,
    private val modifier: Modifier,
    private val flag: Int,
    private val count1: Int,
    private val count2: Int,
    private val count3: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(first: Composer, second: Int) {
        // The incoming Int is ignored. Instead, count2 has bit 0 set and goes through
        // updateChangedFlags, and count3 is passed after that mask.
        LookImage(
            text,
            modifier,
            flag,
            count1,
            first,
            AnchoredGroupPath.updateChangedFlags(count2 or 1),
            count3,
        )
    }
}
