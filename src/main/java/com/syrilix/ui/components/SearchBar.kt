/*
 * Draws a tappable, centred pill holding a search icon and the word Search in translucent white;
 * the caller's modifier starts the chain, and intensity passes unchanged to glassSurface with
 * fixed other arguments.
 */
package com.syrilix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.util.tapHighlight

@Composable
fun SearchPill(intensity: Float, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Padding comes after glassSurface and tapHighlight, so the 20 by 9 dp inset sits inside both
    // the surface and the tap area.
    Row(
        modifier = modifier
            .glassSurface(20.dp, 0.5.dp, intensity, 0.16f, true)
            .tapHighlight(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null content description leaves the icon unlabelled for accessibility, since the text
        // beside it carries the meaning.
        Icon(
            Icons.Rounded.Search, null, Modifier.size(16.dp),
            tint = Color.White.copy(alpha = 0.6f),
        )
        Text(
            "Search", Modifier.padding(start = 8.dp),
            color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp,
        )
    }
}
