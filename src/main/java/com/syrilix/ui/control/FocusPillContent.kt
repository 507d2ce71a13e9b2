/*
 * Stores FocusPill's size, active flag, two texts and tap and long-press handlers and replays them
 * with a supplied Composer.
 */
package com.syrilix.ui.control

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

private class FocusPillContent(
    private val width: Float,
    private val height: Float,
    private val active: Boolean,
    private val label: String,
    private val subtitle: String,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, bit: Int) {
        // The lowest flag bit is set before updateChangedFlags.
        FocusPill(width, height, active, label, subtitle, onClick, onLongClick, composer, updateChangedFlags(changed or 1))
    }
}
