package com.syrilix.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle

/**
 * Suggested Apps widget: up to two rows of four apps (one row when the widget
 * is a single cell tall). Icons launch the app on tap when interactive.
 */
@Composable
internal fun SuggestedAppsWidgetContent(
    size: WidgetSize,
    apps: List<AppInfo>,
    language: String,
    shape: String,
    style: IconStyle,
    tone: String,
    interactive: Boolean,
    onLaunch: (AppInfo) -> Unit,
) {
    // One-cell-tall widgets show no header, so they get less vertical padding.
    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 10.dp, vertical = if (size.h <= 1) 6.dp else 12.dp)) {
        if (size.h >= 2) {
            Text(tr(language, "Suggested", "Suggerite", "Sugeridas", "Suggestions", "Vorschläge"),
                color = Color.White.copy(alpha = 0.75f),
                fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(start = 6.dp, bottom = 6.dp))
        }
        val rowCount = if (size.h <= 1) 1 else 2
        val perRow = 4
        // At most rowCount × 4 apps are shown. Ten apps in a two-tall widget show 8 in two rows of
        // 4, and five apps give rows of 4 and 1. An empty list draws no rows.
        val rows = apps.take(rowCount * perRow).chunked(perRow)
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceEvenly) {
            for (row in rows) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
                    for (app in row) {
                        // Clipping comes before clickable so the press ripple keeps the rounded
                        // shape. When not interactive, no click handler is attached.
                        Column(
                            modifier = Modifier.clip(androidx.compose.foundation.shape.RoundedCornerShape(14.dp)).then(if (interactive) Modifier.clickable { onLaunch(app) } else Modifier).padding(4.dp),
                            horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top
                        ) {
                            // Keep in step with the spacer widths below, which are the icon size, or the
                            // 56dp label when shown, plus 4dp padding per side (46 → 54, 36 → 44, labelled → 64).
                            IconTile(style = style, size = if (size.w >= 4) 46.dp else 36.dp,
                                icon = app.icon, label = app.label,
                                iconShape = shape, iconTone = tone)
                            // Labels appear only at two rows tall or more. The fixed width and
                            // ellipsis stop long names from widening a column.
                            if (size.h >= 2) Text(app.label, color = Color.White.copy(alpha = 0.85f), fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center, modifier = Modifier.width(56.dp))
                        }
                    }
                    // Pad short rows so the icons keep their columns
                    repeat(perRow - row.size) { Spacer(Modifier.width(if (size.h >= 2) 64.dp else if (size.w >= 4) 54.dp else 44.dp)) }
                }
            }
        }
    }
}

/** A widget's span in grid cells: [w] columns by [h] rows. */
data class WidgetSize(val w: Int, val h: Int)
