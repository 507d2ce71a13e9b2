/*
 * A click callback whose classId picks the action, with its three untyped slots cast to suit that
 * action. Branch 0 opens the pending intent and, for kind -1, collapses the island; any other
 * classId flips the kind's bit in that date's stored done-mask.
 */
package com.syrilix.ui.island

import android.app.PendingIntent
import android.content.Context
import androidx.compose.runtime.MutableIntState
import com.syrilix.ui.components.PrayerTimes
import java.time.LocalDate

/** The expanded circle's tap (call chip action / prayer chip toggle). */
internal class ExpandedActionLambda(
    private val kind: Int,
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?
) : () -> Unit {
    override fun invoke() {
        val mKind = kind
        val firstValue = first
        val secondValue = second
        val thirdValue = third
        when (classId) {
            0 -> {
                (firstValue as (PendingIntent) -> Unit)
                    .invoke(secondValue as PendingIntent)
                if (mKind == -1) (thirdValue as IslandModel).expanded = false
            }
            else -> {
                val context = firstValue as Context
                val date = secondValue as LocalDate
                val m = thirdValue as MutableIntState

                val moments = PrayerTimes.moments
                // XOR toggles one bit: a stored 0b0101 with kind 1 becomes 0b0111, and a second
                // tap restores 0b0101.
                val mask = PrayerTimes.done(context, date) xor (1 shl mKind)
                context.getSharedPreferences("comet_prayer", 0)
                .edit().putInt("d_" + date, mask).apply()
                // Bumping the counter tells readers of m that the stored mask changed.
                m.intValue++
            }
        }
    }
}
