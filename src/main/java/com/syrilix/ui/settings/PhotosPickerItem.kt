/*
 * Builds the grid cell content for choosing a gallery photo. When allowPhotos is true, it shows a
 * tappable row that calls onPhotos; otherwise it shows only a centered hint asking the user to
 * unlock the phone. isIt switches every label between Italian and English. The lambda keeps no
 * state, so each composition redraws it from its three arguments.
 */
package com.syrilix.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp

/** Voce della griglia per scegliere una foto dalla galleria; `isIt` sceglie i testi in italiano. */
internal fun PhotosPickerItem(allowPhotos: Boolean, onPhotos: () -> Unit, isIt: Boolean): @Composable LazyGridItemScope.() -> Unit = {
    if (allowPhotos) {
        // Modifier order matters: clip comes before background and clickable, so both the
        // translucent fill and the touch feedback are cut to the 22 dp rounded corners. Padding
        // comes last, so the 14 dp inset stays inside the tappable area.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(22.dp)).background(Color.White.copy(alpha = 0.08f), RectangleShape).clickable(onClick = onPhotos).padding(14.dp)) {
            // A 42 dp circular badge filled with a two-colour linear gradient holds the photo icon
            // centered.
            Box(modifier = Modifier.size(42.dp).clip(CircleShape).background(Brush.linearGradient(listOf(Color(0xFF3A8BFF), Color(0xFF6A5CFF)))), contentAlignment = Alignment.Center) {
                // No content description is given, so accessibility services read only the texts
                // beside it.
                Icon(Icons.Rounded.PhotoLibrary, null, modifier = Modifier.size(22.dp), tint = Color.White)
            }
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives the text column all the width left after the badge, spacer and
            // chevron, which pushes the chevron to the right end.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = if (isIt) "Le tue foto" else "Your photos", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                // The subtitle uses lower alpha and a smaller size to rank below the title.
                Text(text = if (isIt) "Scegli una foto dalla galleria" else "Pick a photo from your gallery", color = Color.White.copy(alpha = 0.55f), fontSize = 12.sp)
            }
            Icon(Icons.Rounded.ChevronRight, null, modifier = Modifier.size(22.dp), tint = Color.White.copy(alpha = 0.4f))
        }
    } else {
        // In this branch the cell has no click handler, so onPhotos cannot fire. The hint spans
        // the full width and is centered.
        Text(text = if (isIt) "Sblocca il telefono per usare le tue foto" else "Unlock the phone to use your photos", color = Color.White.copy(alpha = 0.5f), fontSize = 13.sp, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
    }
}
