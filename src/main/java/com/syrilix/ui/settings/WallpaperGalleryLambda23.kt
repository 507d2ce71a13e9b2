/*
 * Recomposition callback that calls HomeLook again with the six captured values and the Composer
 * it is given.
 */
package com.syrilix.ui.settings

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Dp

import com.syrilix.model.LauncherSettings

internal class WallpaperGalleryLambda23(
    private val text: String,
    private val a: Dp,
    private val b: Dp,
    private val settings: LauncherSettings,
    private val flag: Boolean,
    private val function: () -> Unit,
    private val flags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(first: Composer, second: Int) {
        // The incoming Int is ignored, and flags, with bit 0 set, goes through updateChangedFlags.
        // Both Dp values have the same type, so swapping them would still compile.
        HomeLook(
            text,
            a,
            b,
            settings,
            flag,
            function,
            first,
            AnchoredGroupPath.updateChangedFlags(flags or 1),
        )
    }
}
