/*
 * Renders the charging battery level held in a Mode as one line of green percentage text when
 * invoked.
 */
package com.syrilix.ui.control

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Battery percentage label shown in the island while the device is charging.
internal class IslandUiChargingLabel(private val mode: CometIsland.Mode) {
    @Composable
    operator fun invoke() {
        // The cast throws ClassCastException for any mode other than Charging; a level of 80 shows
        // as 80%.
        Text(
            text = (mode as CometIsland.Mode.Charging).level.toString() + "%",
            color = Color(0xFF30D158),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1
        )
    }
}
