package com.syrilix.ui.ai

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

internal class SheetButtonRecomposer(
    private val icon: ImageVector,
    private val active: Boolean,
    private val onClick: () -> Unit,
    private val flags: Int,
    private val widthOverride: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // flags and widthOverride (the defaults mask) are Compose's; the plain call lets it work them out.
        SheetButton(icon, active, onClick)
    }

}
