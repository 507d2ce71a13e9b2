package com.syrilix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Renders the date widget in one of three layouts chosen from its grid size: compact when height
 * is 1 or less (zero or negative too), wide when taller and width is at least 4, otherwise normal.
 */
class DateWidgetContent(
    private val height: Int,
    private val width: Int,
    private val weekdayLabel: String,
    private val now: LocalDateTime,
    private val monthLabel: String,
    private val locale: Locale,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only height decides compact, whatever the width: a 1x4 widget still gets the single
        // row.
        if (height <= 1) {
            // Compact: weekday, day and month in one row
            Row(Modifier, Arrangement.Start, Alignment.CenterVertically) {
                // The trailing space here and the leading space on the month label keep the three
                // pieces apart on one line.
                Text(weekdayLabel + " ", color = Color.White.copy(alpha = 0.8f), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                Text(now.dayOfMonth.toString(), color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                Text(" " + monthLabel, color = Color.White.copy(alpha = 0.8f), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            }
        } else {
            // Reached only when height is at least 2. Width 4 or more gives the side-by-side
            // layout.
            if (width >= 4) {
                // Wide: large day number beside weekday and month with year
                Row(Modifier.fillMaxSize(), Arrangement.Start, Alignment.CenterVertically) {
                    // Negative letter spacing of 2sp pulls the 72sp digits closer together.
                    Text(now.dayOfMonth.toString(), color = Color.White, fontSize = 72.sp, fontWeight = FontWeight.Bold, letterSpacing = (-2).sp)
                    // A fixed 16dp gap separates the day number from the text column.
                    Spacer(Modifier.width(16.dp))
                    Column(Modifier, Arrangement.Top, Alignment.Start) {
                        // The wide layout formats the weekday and the month from now with the given
                        // locale, rather than using weekdayLabel and monthLabel. Each result goes
                        // through cap with the same locale.
                        Text(now.format(DateTimeFormatter.ofPattern("EEEE", locale)).cap(locale), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                        // The pattern yields the full month name followed by a four-digit year of era,
                        // shown dimmed at 70% alpha.
                        Text(now.format(DateTimeFormatter.ofPattern("MMMM yyyy", locale)).cap(locale), color = Color.White.copy(alpha = 0.7f), fontSize = 15.sp)
                    }
                }
            } else {
                // Normal layout: the weekday and month share a line above a centred day
                // number.
                Column(Modifier, Arrangement.Top, Alignment.CenterHorizontally) {
                    Text(weekdayLabel + " " + monthLabel, color = Color.White.copy(alpha = 0.85f), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    // Normal: bigger day number
                    // The digit size grows with height: height 2 gives 68sp, height 3 or more
                    // gives 96sp.
                    Text(
                        now.dayOfMonth.toString(), color = Color.White, fontSize = (if (height >= 3) 96 else 68).sp,
                        fontWeight = FontWeight.Bold, letterSpacing = (-2).sp, lineHeight = 70.sp,
                    )
                }
            }
        }
    }
}
