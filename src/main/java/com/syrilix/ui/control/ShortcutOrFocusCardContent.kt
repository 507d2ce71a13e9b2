/*
 * Replays stored arguments into ShortcutCell or FocusCard with a supplied Composer, the shared
 * payload taking a different type for each.
 */
package com.syrilix.ui.control

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * With classId 0 the payload must be a TileSpec, otherwise a String, or the cast throws
 * ClassCastException.
 */
private class ShortcutOrFocusCardContent(
        private val classId: Int,
    private val width: Float,
    private val payload: Any,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val changed: Int,
) : (Composer, Int) -> Unit { override fun invoke(composer: Composer, bit: Int) { when (classId) { 0 -> ShortcutCell(width, payload as TileSpec, enabled, onClick, onLongClick, composer, updateChangedFlags(changed or 1)); else -> FocusCard(width, payload as String, enabled, onClick, onLongClick, composer, updateChangedFlags(changed or 1)) } } }
