package com.syrilix.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Cloud
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Every argument has a default, so calling it with no data still renders a complete card.
 */
@Composable
fun WeatherWidget(
    modifier: Modifier = Modifier,
    location: String = "Qui",
    temperature: Int = 18,
    description: String = "Parzialmente nuvoloso"
) {
    // Background comes before padding so the rounded gradient also fills the padded area. The 0xCC
    // alpha keeps the card about 80% opaque.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                Brush.linearGradient(
                    listOf(Color(0xCC1E3A5F), Color(0xCC0F172A))
                ),
                RoundedCornerShape(22.dp)
            )
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text(location, color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
            // Shows the bare number with a degree sign and no unit, so the caller decides the
            // scale.
            Text("$temperature°", color = Color.White, fontSize = 36.sp,
                fontWeight = FontWeight.Light)
            Text(description, color = Color.White.copy(alpha = 0.65f), fontSize = 13.sp)
        }
        Icon(
            Icons.Rounded.Cloud, null,
            tint = Color.White.copy(alpha = 0.85f),
            modifier = Modifier.padding(end = 4.dp)
        )
    }
}
