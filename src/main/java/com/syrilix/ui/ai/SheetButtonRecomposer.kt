package com.syrilix.ui.ai

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.vector.ImageVector

internal class SheetButtonRecomposer(
    private val icon: ImageVector,
    private val active: Boolean,
    private val onClick: () -> Unit,
    private val flags: Int,
    private val widthOverride: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, wild: Int) {
        // flags gets its low bit set. widthOverride is passed unchanged, and the incoming Int is
        // ignored.
        SheetButton(icon, active, onClick, composer, AnchoredGroupPath.updateChangedFlags(flags or 0x1), widthOverride)
    }

}
