/*
 * Both click actions share one class and pick their work from classId, which only the constructors
 * set. Variant 0 passes a timers intent to launch only when flag is true. Variant 1 sends one
 * SET_ALARM intent for each entry of PrayerTimes.moments, each in its own runCatching, so a
 * failing entry is skipped and later ones still run.
 */
package com.syrilix.ui.components

import android.content.Context
import android.content.Intent
import android.widget.Toast

/**
 * Variant 0 opens the clock's timers when [flag] is set; variant 1 creates a daily alarm for
 * every prayer moment, with [flag] selecting Italian texts.
 */
class ExtraWidgetsKtExternalSyntheticLambda15 private constructor(
    val classId: Int,
    val flag: Boolean,
    val context: Context,
) : Function0<Unit> {

    /**
     * Argument order picks the variant: context first gives the alarm action (1), and flag first
     * gives the timers action (0).
     */
    constructor(context: Context, flag: Boolean) : this(1, flag, context)

    constructor(flag: Boolean, context: Context) : this(0, flag, context)

    override fun invoke() {
        when (classId) {
            0 -> {
                if (flag) {
                    launch(context, Intent("android.intent.action.SHOW_TIMERS"), null)
                }
            }
            else -> {
                // Calendar day numbers 1 to 7 cover Sunday through Saturday, so each alarm repeats
                // daily; the DAYS extra is read as an ArrayList of Integer.
                val days = arrayListOf(1, 2, 3, 4, 5, 6, 7)
                var added = false
                PrayerTimes.moments.forEachIndexed { index, (hour, minute) ->
                    runCatching {
                        context.startActivity(
                            Intent("android.intent.action.SET_ALARM")
                                .putExtra("android.intent.extra.alarm.HOUR", hour)
                                .putExtra("android.intent.extra.alarm.MINUTES", minute)
                                .putExtra("android.intent.extra.alarm.DAYS", days)
                                .putExtra(
                                    "android.intent.extra.alarm.MESSAGE",
                                    (if (flag) "Preghiera \u00b7 " else "Prayer \u00b7 ") + PrayerTimes.label(index, flag),
                                )
                                .putExtra("android.intent.extra.alarm.VIBRATE", true)
                                .putExtra("android.intent.extra.alarm.SKIP_UI", true)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                        // Reached only when startActivity returned without throwing, so added
                        // means at least one alarm intent was delivered.
                        added = true
                    }
                }
                // The toast shows once after the loop, and only if at least one alarm was created.
                if (added) runCatching {
                    Toast.makeText(context, if (flag) "Promemoria creati nell'Orologio" else "Reminders added to the Clock", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
