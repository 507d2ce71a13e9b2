/*
 * Callable composable object that draws an Equalizer with fixed arguments.
 */
package com.syrilix.ui.control

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object EqualizerLambda {
    @Composable
    operator fun invoke() {
        // Uses the same green literal as the charging label.
        Equalizer(
            Color(0xFF30D158),
            true,
            4,
            12.dp
        )
    }
}
