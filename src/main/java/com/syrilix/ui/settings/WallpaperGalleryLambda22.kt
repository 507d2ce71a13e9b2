/*
 * Recomposition callback that calls LockLook again with the eight captured values and the Composer
 * it is given.
 */
package com.syrilix.ui.settings

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Dp

import com.syrilix.model.LauncherSettings

internal class WallpaperGalleryLambda22(
    private val text: String,
    private val a: Dp,
    private val b: Dp,
    private val settings: LauncherSettings,
    private val text1: String,
    private val text2: String,
    private val flag: Boolean,
    private val function: () -> Unit,
    private val flags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(first: Composer, second: Int) {
        // The incoming Int is ignored, and flags, with bit 0 set, is passed through
        // updateChangedFlags. Argument order must match LockLook exactly, because two Dp and three
        // String values could be swapped without a compile error.
        LockLook(
            text,
            a,
            b,
            settings,
            text1,
            text2,
            flag,
            function,
            first,
            AnchoredGroupPath.updateChangedFlags(flags or 1),
        )
    }
}
