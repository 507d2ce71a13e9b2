/*
 * Shows a calendar widget. It resolves the language tag to a locale, takes that locale's first
 * weekday, and hands today's date, that weekday and a red accent to WeekWidgetContent inside a
 * dark, unpadded WidgetBox.
 */
package com.syrilix.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import java.time.temporal.WeekFields
import java.util.Locale

/** This month as a grid with today marked; a single row shows this week. */
@Composable
fun CalendarWidget(language: String, cols: Int, rows: Int, modifier: Modifier, background: Modifier?) {
    val today = rememberNow(60_000L).toLocalDate()
    val locale = remember(language) { Locale.forLanguageTag(language) }
    // Remembered per locale, so it is recomputed only when the language changes. The grid's first
    // column follows the WeekFields convention of that locale rather than a fixed weekday.
    val firstDay = remember(locale) { WeekFields.of(locale).firstDayOfWeek }
    WidgetBox(modifier, background, DarkSolid, rows, padded = false) {
        WeekWidgetContent(rows, today, firstDay, locale, Color(0xFFFF3B30), cols)
    }
}
