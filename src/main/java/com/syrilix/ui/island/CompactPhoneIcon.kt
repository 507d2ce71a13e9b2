/*
 * Draws the rounded phone icon in black with no content description. An instance is itself the
 * composable content, so it can be passed where a slot lambda is expected.
 */
package com.syrilix.ui.island

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Phone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

class CompactPhoneIcon(val side: Dp) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val phone = Icons.Rounded.Phone
        val black = Color.Black
        // The icon is 60% of side, so 40.dp gives a 24.dp icon.
        Icon(phone, null, Modifier.size(side * 0.6f), black)
    }
}
