package com.syrilix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Renders up to a size-dependent number of labelled progress bars. Each entry in rows is a label,
 * a usage value and a bar colour.
 */
class ProgressWidgetContent(
    private val height: Int,
    private val width: Int,
    private val rows: List<Triple<String, Float, Color>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Rows shown, by height then width: height 1 or less gives 2 when wide, else 1; height
        // 2 gives 4 when wide, else 3; taller shows every row. take returns fewer when the
        // list is shorter, and an empty list draws no bars.
        val shown =
            if (height <= 1) {
                rows.take(if (width >= 4) 2 else 1)
            } else if (height == 2) {
                rows.take(if (width >= 4) 4 else 3)
            } else {
                rows
            }
        // Only a short and wide widget lays bars side by side. Every other size stacks them.
        if (height <= 1 && width >= 4) {
            // CompactWide: bars side by side
            // The bars in the row are spaced 14dp apart.
            Row(Modifier.fillMaxSize(), Arrangement.spacedBy(14.dp), Alignment.CenterVertically) {
                for ((label, usage, barColor) in shown) {
                    // Each bar gets weight 1, so the shown bars split the row width equally.
                    ProgressRow(label, usage, barColor, Modifier.weight(1f))
                }
            }
        } else {
            // Normal: vertical rows
            // SpaceEvenly spreads the stacked rows over the full height, whatever their count.
            Column(Modifier.fillMaxSize(), Arrangement.SpaceEvenly, Alignment.Start) {
                for ((label2, usage2, color2) in shown) {
                    // Stacked rows pass no modifier, so each takes its natural size inside the
                    // column.
                    ProgressRow(label2, usage2, color2)
                }
            }
        }
    }
}
