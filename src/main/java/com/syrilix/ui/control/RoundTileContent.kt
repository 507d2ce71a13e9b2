/*
 * Holds a round tile's width, icon, colours, animation, flags and handlers and emits RoundTile
 * from them as a plain composable lambda.
 */
package com.syrilix.ui.control

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

private class RoundTileContent(
    private val width: Dp,
    private val icon: ImageVector,
    private val enabled: Boolean,
    private val tint: Color,
    private val background: Color,
    private val anim: Anim,
    private val active: Boolean,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val changed: Int,
    private val changedAgain: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Arguments go by position, so their order must match RoundTile's parameter list.
        RoundTile(width, icon, enabled, tint, background, anim, active, onClick, onLongClick)
    }
}
