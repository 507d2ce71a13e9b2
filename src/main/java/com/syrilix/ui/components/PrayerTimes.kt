package com.syrilix.ui.components

import android.content.Context
import java.time.LocalDate

/** Momenti di preghiera: mattina/mezzogiorno/sera */
object PrayerTimes {
    /**
     * Any index other than 0 or 1 gets the evening label.
     */
    val moments = listOf(7 to 0, 12 to 0, 21 to 0)

    fun label(i: Int, it: Boolean): String = when (i) {
        0 -> if (it) "Mattina" else "Morning"
        1 -> if (it) "Mezzogiorno" else "Midday"
        else -> if (it) "Sera" else "Evening"
    }

    /**
     * Returns 0 when no count is stored for that day.
     */
    fun done(ctx: Context, day: LocalDate): Int =
        ctx.getSharedPreferences("comet_prayer", Context.MODE_PRIVATE).getInt("d_$day", 0)
}
