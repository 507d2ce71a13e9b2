/*
 * Draws a calendar widget body as either a one-row week strip or a month grid, chosen by h, with w
 * deciding whether the grid gets a side summary column and larger cells. Both layouts start their
 * weeks at firstDow and highlight today with an accent-filled circle. The month layout first
 * builds a flat list of 42 day numbers, with 0 for blank cells. It then splits that list into week
 * rows, so header labels and cells share the same seven equal-weight columns.
 */
package com.syrilix.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.TemporalAdjusters
import java.util.Locale

/* --- Week & month --- */
@Composable
internal fun WeekWidgetContent(
    h: Int,
    today: LocalDate,
    firstDow: DayOfWeek,
    locale: Locale,
    accent: Color,
    w: Int,
) {
    // Any h of 1 or less gets the week strip; every larger value gets the month grid.
    when {
        h <= 1 -> {
            // WEEK strip
            val monday = today.with(TemporalAdjusters.previousOrSame(firstDow))
            // The start date is the latest date on or before today that falls on firstDow, despite
            // its variable name. With firstDow as Sunday and today a Wednesday, it is the Sunday
            // three days earlier.
            Row(
                Modifier.fillMaxSize().padding(horizontal = 10.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Seven consecutive dates from the start date, so the strip always ends on the day
                // before firstDow.
                for (i in 0..6) {
                    val d = monday.plusDays(i.toLong())
                    // Compares the full date, so only one cell in the strip can match today.
                    val isToday = d == today
                    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier) {
                        Text(
                            d.dayOfWeek.getDisplayName(TextStyle.NARROW, locale).cap(locale),
                            color = Color.White.copy(alpha = if (isToday) 0.95f else 0.55f),
                            fontSize = 11.sp, fontWeight = FontWeight.SemiBold
                        )
                        Spacer(Modifier.height(3.dp))
                        Box(
                            Modifier.size(30.dp).clip(CircleShape)
                                .background(if (isToday) accent else Color.Transparent),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                d.dayOfMonth.toString(),
                                color = Color.White,
                                fontSize = 15.sp,
                                fontWeight = if (isToday) FontWeight.Bold else FontWeight.Medium,
                            )
                        }
                    }
                }
            }
        }
        else -> {
            // MONTH GRID
            val first = today.withDayOfMonth(1)
            // Gives the number of empty cells before day 1, from 0 to 6. Adding 7 before the
            // modulo keeps the result non-negative. Example: the 1st is a Wednesday (3) and
            // firstDow is Sunday (7), so (3 - 7 + 7) % 7 = 3.
            val leadingBlanks = ((first.dayOfWeek.value - firstDow.value) + 7) % 7
            // Uses today's month length, so the grid always shows the month containing today.
            val days = today.lengthOfMonth()
            // Six weeks of cells; 0 marks a blank cell outside the month
            val cells = (0 until 42).map { i ->
                val d = i - leadingBlanks + 1
                // With 3 leading blanks, cells 0 to 2 hold 0 and cell 3 holds day 1. Indexes past
                // the last day also become 0.
                if (d in 1..days) d else 0
            }
            // 42 cells give six rows of exactly seven, which covers the worst case of 6 blanks
            // plus 31 days. Rows made only of blanks are dropped. A 28-day month starting on
            // firstDow therefore shows four rows.
            val weeks = cells.chunked(7).filter { row -> row.any { it > 0 } }
            Row(
                Modifier.fillMaxSize().padding(horizontal = 14.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Month summary at the start (column 1)
                if (w >= 4) {
                    // Weight 0.42 against the grid's 1 gives the summary about 30% of the row. The
                    // summary appears only when w is at least 4.
                    Column(
                        Modifier.weight(0.42f).fillMaxHeight(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Full weekday name from the "EEEE" pattern in the given locale.
                        Text(
                            today.format(DateTimeFormatter.ofPattern("EEEE", locale)).cap(locale),
                            color = accent,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        // The fixed lineHeight of 58sp keeps the 56sp number from adding extra
                        // vertical gap between the two labels around it.
                        Text(
                            today.dayOfMonth.toString(),
                            color = Color.White,
                            fontSize = 56.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 58.sp,
                        )
                        Text(
                            today.format(DateTimeFormatter.ofPattern("MMMM yyyy", locale)).cap(locale),
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = 13.sp,
                        )
                    }
                }
                Column(
                    Modifier.weight(1f).fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // When the summary column is hidden, this small uppercase label keeps the
                    // month name visible above the grid.
                    if (w < 4) {
                        Text(
                            today.format(DateTimeFormatter.ofPattern("MMMM", locale)).cap(locale).uppercase(locale),
                            color = accent, fontSize = 11.sp, fontWeight = FontWeight.Bold
                        )
                    }
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                        for (i in 0..6) {
                            // DayOfWeek.plus wraps around the week. Headers therefore start at
                            // firstDow just like the cell rows, and weight(1f) lines each label up
                            // with its column.
                            Text(
                                firstDow.plus(i.toLong()).getDisplayName(TextStyle.NARROW, locale).cap(locale),
                                color = Color.White.copy(alpha = 0.45f),
                                fontSize = 9.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center,
                                modifier = Modifier.weight(1f),
                            )
                        }
                    }
                    for (weekRow in weeks) {
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            for (day in weekRow) {
                                // Blank cells still get a weighted Box, so later days keep their
                                // column positions.
                                Box(
                                    Modifier.weight(1f),
                                    contentAlignment = Alignment.Center
                                ) {
                                    if (day > 0) {
                                        // Comparing only the day number is enough here because
                                        // every cell belongs to today's month.
                                        val here = day == today.dayOfMonth
                                        // The circle shrinks from 20dp to 17dp when w is below 4,
                                        // matching the smaller font chosen below.
                                        Box(
                                            Modifier.size(if (w >= 4) 20.dp else 17.dp)
                                                .clip(CircleShape)
                                                .background(if (here) accent else Color.Transparent),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            Text(
                                                day.toString(),
                                                color = Color.White.copy(alpha = if (here) 1f else 0.88f),
                                                fontSize = if (w >= 4) 11.sp else 10.sp,
                                                fontWeight = if (here) FontWeight.Bold else FontWeight.Medium
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
