package com.syrilix.ui.control

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Holds one RoundTile call so it can be replayed with a new composer.
 */
private class RoundTileContent(
    private val width: Float,
    private val icon: ImageVector,
    private val enabled: Boolean,
    private val tint: Long,
    private val background: Long,
    private val anim: Anim,
    private val active: Boolean,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val changed: Int,
    private val changedAgain: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, bit: Int) {
        // bit is ignored; only the first changed word gets bit 1 and updateChangedFlags.
        RoundTile(width, icon, enabled, tint, background, anim, active, onClick, onLongClick, composer, updateChangedFlags(changed or 1), changedAgain)
    }
}
