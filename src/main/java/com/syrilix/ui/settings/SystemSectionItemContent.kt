/*
 * Inside a lazy list item, draws a label that depends on isIt, then a glass-backed column of rows
 * built from the section's items, each with its icon looked up by title.
 */
package com.syrilix.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import dev.liquidglass.compose.LiquidGlassProviderState

// "Phone" header followed by the system section items on a glass card, with dividers between rows.
@Composable
internal fun LazyItemScope.SystemSectionItemContent(
    bgGlass: LiquidGlassProviderState,
    isIt: Boolean,
    systemSection: Section,
    icons: Map<String, Pair<ImageVector, Color>>,
) {
    Text(if (isIt) "Telefono" else "Phone",
      modifier = Modifier.padding(start = 12.dp, top = 22.dp, bottom = 8.dp),
      color = SubText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .settingsGlass(bgGlass),
      verticalArrangement = Arrangement.Top, 
      horizontalAlignment = Alignment.Start
    ) {
      // Each element is cast to Item, so a non-Item element throws at runtime; a title missing
      // from icons passes null to ItemRow.
      systemSection.items.forEachIndexed { i, it ->
        ItemRow(it as Item, icons[it.title])
        // Comparing against lastIndex skips the trailing divider: three items give dividers after
        // indices 0 and 1 only. An empty list draws neither rows nor dividers.
        if (i != systemSection.items.lastIndex) HorizontalDivider(
          Modifier.padding(start = 66.dp), thickness = 0.5.dp,
          color = Color.White.copy(.06f))
      }
    }
}
