package com.syrilix.ui.components

import android.content.Context
import android.content.Intent
import android.provider.AlarmClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import java.time.LocalDate

/** Today's prayer moments to tick off, the next one and the streak of complete days. */
@Composable
fun PrayerWidget(language: String, cols: Int, rows: Int, modifier: Modifier, background: Modifier?) {
    val context = LocalContext.current
    val now = rememberNow(60_000L)
    val today = now.toLocalDate()
    // Bumped by each tap, so the stored mask and the streak are read again.
    val rev = remember { mutableIntStateOf(0) }
    val doneMask = remember(today, rev.intValue) { PrayerTimes.done(context, today) }
    val streak = remember(today, rev.intValue) { prayerStreak(context, today) }
    val minutesNow = now.hour * 60 + now.minute
    // -1 once every moment of the day has passed.
    val nextIndex = PrayerTimes.moments.indexOfFirst { (hour, minute) -> hour * 60 + minute > minutesNow }
    WidgetBox(modifier, background, Brush.verticalGradient(listOf(Color(0xFF3A2E12), Color(0xFF1C1C1E))), rows) {
        PrayerWidgetContent(rows, nextIndex, minutesNow, language == "it", streak, Color(0xFFFFC83D), context, doneMask, cols, today, rev)
    }
}

/**
 * Days in a row with every moment done, ending today when today is complete, else yesterday.
 */
internal fun prayerStreak(ctx: Context, today: LocalDate): Int {
    val all = (1 shl PrayerTimes.moments.size) - 1
    var day = if (PrayerTimes.done(ctx, today) and all == all) today else today.minusDays(1)
    var streak = 0
    while (PrayerTimes.done(ctx, day) and all == all) {
        streak++
        day = day.minusDays(1)
    }
    return streak
}

/** Opens the clock app's new-alarm screen named [label]; the alarm list when that is missing. */
fun openSystemAlarms(context: Context, label: String) {
    launch(context, Intent(AlarmClock.ACTION_SET_ALARM).putExtra(AlarmClock.EXTRA_MESSAGE, label), Intent(AlarmClock.ACTION_SHOW_ALARMS))
}
