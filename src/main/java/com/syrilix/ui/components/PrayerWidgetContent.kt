/*
 * Draws the prayer tracker from values the caller computes: nextIndex, minutesNow, streak,
 * doneMask, the two size tiers and the day. Prayer order and times come from PrayerTimes.moments,
 * and bit i of doneMask marks prayer i as completed when drawing. Tapping a circle writes the
 * flipped stored state through PrayerTimes.setDone and then increments rev, the state it shares
 * with the caller. Because the circles are drawn from doneMask, they change only once the caller
 * supplies a new mask. The alarm icon hands the localized title to openSystemAlarms.
 */
package com.syrilix.ui.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AlarmAdd
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.SelfImprovement
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate

/** Daily prayer tracker card: header, the five prayer circles and, from tier 2, the next prayer and the streak. */
@Composable
internal fun PrayerWidgetContent(
    tier: Int,
    nextIndex: Int,
    minutesNow: Int,
    isItalian: Boolean,
    streak: Int,
    gold: Color,
    context: Context,
    doneMask: Int,
    widthTier: Int,
    today: LocalDate,
    rev: MutableIntState
) {
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header: gold icon, title and the reminder shortcut on the right.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Rounded.SelfImprovement, null, tint = gold, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(6.dp))
            Text(
                if (isItalian) "Preghiera" else "Prayer",
                color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                maxLines = 1, modifier = Modifier.weight(1f)
            )
            Icon(
                Icons.Rounded.AlarmAdd, null,
                tint = Color.White.copy(alpha = .75f),
                modifier = Modifier.size(22.dp).clip(CircleShape).widgetTap {
                    // The localized title is passed along with the context, so the alarm screen
                    // gets the same word the header shows.
                    openSystemAlarms(context, if (isItalian) "Preghiera" else "Prayer")
                }
            )
        }
        // Tier 1 cards skip both the next-prayer line and the streak line, because both are gated
        // on tier 2 or higher.
        if (tier >= 2) {
            Spacer(Modifier.height(6.dp))
            // Next prayer and the time left until it, or a good-night line once all are past.
            val nextLine = if (nextIndex >= 0) {
                // moments holds (hour, minute) pairs, and a non-negative nextIndex is used
                // directly as an index into it.
                val (hour, minute) = PrayerTimes.moments[nextIndex]
                // Minutes until the next prayer: for a prayer at 13:30 with minutesNow 725
                // (12:05), left is 810 - 725 = 85, shown as "1 h 25 min". A value of 45 is shown
                // as "45 min".
                val left = hour * 60 + minute - minutesNow
                (if (isItalian) "Prossima: " else "Next: ") + PrayerTimes.label(nextIndex, isItalian) + " · " +
                    (if (left >= 60) "${left / 60} h ${left % 60} min" else "$left min")
            } else {
                if (isItalian) "Buona notte" else "Good night"
            }
            Text(
                nextLine,
                color = Color.White.copy(alpha = .7f),
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The weighted spacer takes the leftover height, pushing the circle row and the streak
        // line to the bottom while the header stays at the top.
        Spacer(Modifier.weight(1f))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Each entry of moments gets one column. Index i is also the bit tested in doneMask
            // and the index passed to label and setDone. For example, doneMask 0b00101 fills the
            // first and third circles.
            PrayerTimes.moments.forEachIndexed { i, _ ->
                val done = doneMask and (1 shl i) != 0
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Tap the circle to toggle this prayer.
                    Box(
                        Modifier.size(if (widthTier >= 4) 40.dp else 34.dp)
                            .clip(CircleShape)
                            .background(
                                if (done) gold else Color.White.copy(alpha = .14f),
                                RectangleShape
                            )
                            .widgetTap {
                                // The toggle reads the persisted value through PrayerTimes.done
                                // rather than the local done flag, so it flips whatever is stored
                                // for today.
                                PrayerTimes.setDone(context, today, i, !PrayerTimes.done(context, today, i))
                                // The circles still reflect the old doneMask until the caller
                                // recomputes it, and this increment is the only signal here that
                                // stored data changed.
                                rev.intValue++
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        if (done) {
                            Icon(Icons.Rounded.Check, null, tint = Color(0xFF2A1F00), modifier = Modifier.size(20.dp))
                        } else {
                            // An undone circle shows its time as hour and two-digit minute, so (5,
                            // 7) renders as "5:07".
                            Text(
                                String.format("%d:%02d", PrayerTimes.moments[i].first, PrayerTimes.moments[i].second),
                                color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                    // Labels appear when widthTier is at least 4 or tier is at least 2. Otherwise
                    // only the circles are shown.
                    if (widthTier >= 4 || tier >= 2) {
                        // The upcoming prayer's label is drawn at full opacity, and the others are
                        // dimmed to 60%.
                        Text(
                            PrayerTimes.label(i, isItalian),
                            color = Color.White.copy(alpha = if (i == nextIndex) 1f else .6f),
                            fontSize = 10.sp, maxLines = 1,
                            modifier = Modifier.padding(top = 3.dp)
                        )
                    }
                }
            }
        }
        if (tier >= 2) {
            Spacer(Modifier.height(6.dp))
            // The singular word is used only when streak is exactly 1, so 0 reads "0 days" and 1
            // reads "1 day".
            Text(
                "${if (isItalian) "Serie: " else "Streak: "}$streak ${if (streak == 1) (if (isItalian) "giorno" else "day") else (if (isItalian) "giorni" else "days")}",
                color = gold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold
            )
        }
    }
}
