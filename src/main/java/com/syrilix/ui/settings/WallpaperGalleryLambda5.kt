/*
 * Recomposition callback that calls WallpaperGallery again with the captured arguments and the
 * Composer it is given. Of the two integer masks, only the first is rebuilt, and the second passes
 * through as it was captured.
 */
package com.syrilix.ui.settings

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import com.syrilix.model.LauncherSettings

internal class WallpaperGalleryLambda5(
    private val text: String,
    private val flag: Boolean,
    private val settings: LauncherSettings,
    private val function: (String?) -> Unit,
    private val function1: () -> Unit,
    private val function2: () -> Unit,
    private val function3: () -> Unit,
    private val flag1: Boolean,
    private val modifier: Modifier,
    private val function4: (Composer, Int) -> Unit,
    private val flags: Int,
    private val flags1: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(first: Composer, second: Int) {
        // The incoming Int is ignored. flags gets bit 0 set and goes through updateChangedFlags,
        // while flags1 is passed unchanged as the last argument. The order of the four function
        // callbacks must match WallpaperGallery's parameters, because the three () -> Unit values
        // could be swapped without a compile error.
        WallpaperGallery(
            text,
            flag,
            settings,
            function,
            function1,
            function2,
            function3,
            flag1,
            modifier,
            function4,
            first,
            AnchoredGroupPath.updateChangedFlags(flags or 1),
            flags1,
        )
    }
}
