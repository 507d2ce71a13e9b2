/*
 * Renders the placeholder for a photo slot that has no image, sizing its icon and deciding whether
 * to show the hint from the height value h, with the hint text chosen through tr by language.
 */
package com.syrilix.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddPhotoAlternate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Empty photo slot: an add-photo glyph, plus a hint line once the widget is at least two cells tall.
@Composable
internal fun EmptyPhotoState(h: Int, language: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The icon is 24.dp when h is 1 or less, including zero or negative values, and 34.dp
        // otherwise; its null contentDescription means it is not announced separately.
        Icon(
            Icons.Rounded.AddPhotoAlternate,
            contentDescription = null,
            modifier = Modifier.size(if (h <= 1) 24.dp else 34.dp),
            tint = Color.White.copy(alpha = 0.9f)
        )
        // For example, h = 1 shows only the icon, while h = 2 or more also adds the spacer and the
        // hint.
        if (h >= 2) {
            Spacer(Modifier.height(8.dp))
            // tr receives the language value and the hint in five languages, English first.
            Text(
                tr(language, "Tap to choose a photo", "Tocca per scegliere una foto", "Toca para elegir una foto", "Touchez pour choisir une photo", "Tippen, um ein Foto zu wählen"),
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
