/*
 * Private wrapper that forwards text, color and onClick unchanged to Pill.
 */
package com.syrilix.ui.island

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.syrilix.ui.fx.Pill

@Composable
private fun IslandPill(text: String, color: Color, onClick: () -> Unit) {
    Pill(text, color, onClick)
}
