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

    /** Whether moment [i] is marked done on [day]: bit i of that day's mask. */
    fun done(ctx: Context, day: LocalDate, i: Int): Boolean = done(ctx, day) and (1 shl i) != 0

    /** Sets or clears bit [i] of the day's mask, keeping the other moments as stored. */
    fun setDone(ctx: Context, day: LocalDate, i: Int, on: Boolean) {
        val mask = done(ctx, day)
        ctx.getSharedPreferences("comet_prayer", Context.MODE_PRIVATE).edit()
            .putInt("d_$day", if (on) mask or (1 shl i) else mask and (1 shl i).inv()).apply()
    }
}
