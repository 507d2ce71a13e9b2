/*
 * Holds four composable lambdas as properties of one object, so each is built once and then reused
 * by every caller. Two draw rounded Material icons with no content description, one draws an 8 dp
 * filled circle in the same color as the flashlight icon, and the last draws nothing.
 */
package com.syrilix.ui.control

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BatteryChargingFull
import androidx.compose.material.icons.rounded.FlashlightOn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The backticked name keeps the dollar sign as part of the identifier. Kotlin creates this object
 * on first access.
 */
object `ComposableSingletons$CometIslandKt` {
    // Charging indicator icon
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            Icons.Rounded.BatteryChargingFull,
            null,
            Modifier.size(17.dp),
            Color(0xFF30D158)
        )
    }

    // Flashlight indicator icon
    internal val lambda_2: @Composable () -> Unit = {
        Icon(
            Icons.Rounded.FlashlightOn,
            null,
            Modifier.size(16.dp),
            Color(0xFFFFD60A)
        )
    }

    // Small round status dot
    internal val lambda_3: @Composable () -> Unit = {
        Box(
            Modifier
                .size(8.dp)
                .clip(CircleShape)
                .background(Color(0xFFFFD60A))
        )
    }

    /**
     * The body is empty, so calling it emits no layout nodes and draws nothing.
     */
    internal val lambda_4: @Composable () -> Unit = {
    }
}
