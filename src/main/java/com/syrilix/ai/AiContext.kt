package com.syrilix.ai

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import com.syrilix.data.WeatherState
import com.syrilix.data.WeatherStore
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/** A compact snapshot of live phone state for the AI model, so it can answer
 *  "what's the weather", "how much battery", "what's playing",
 *  "what day is it" without a tool call. */
object AiContext {

    /**
     * Builds one line per available fact. Any part with nothing to report is left out, not written
     * as empty.
     */
    fun build(ctx: Context, nowPlaying: String?): String {
        val sb = StringBuilder()
        // One clock read feeds both the header and the weekday names below, so the two cannot
        // disagree across midnight.
        val now = ZonedDateTime.now()
        // Locale.ENGLISH keeps day and month names in English whatever the device language is.
        sb.append("Date and time: ")
            .append(now.format(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy, HH:mm", Locale.ENGLISH)))
            .append(" (").append(now.zone.id).append(", UTC").append(now.offset.id).append(")\n")

        // battery, read from BatteryManager, no receiver needed
        runCatching {
            val bm = ctx.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            val pct = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            val charging = bm.isCharging
            // A reading outside 0..100 is dropped rather than shown. An exception inside
            // runCatching skips only the battery line.
            if (pct in 0..100) sb.append("Battery: ").append(pct).append("%")
                .append(if (charging) ", charging" else "").append('\n')
        }

        // weather from the store, falling back to the cached data on error
        val w = (WeatherStore.state.value as? WeatherState.Ready)?.data
            ?: (WeatherStore.state.value as? WeatherState.Error)?.cached
        // When the store holds neither ready nor cached data, there is no weather line at all.
        if (w != null) {
            sb.append("Weather").append(if (w.city != null) " in ${w.city}" else "")
                .append(": ").append(w.tempC).append("°C, ")
                .append(WeatherStore.label(w.code, "en").lowercase())
                .append(", feels like ").append(w.feelsC).append("°C, today max ").append(w.maxC)
                .append("° min ").append(w.minC).append("°, humidity ").append(w.humidity)
                .append("%, wind ").append(w.windKmh).append(" km/h")
            if (w.sunset.isNotBlank()) sb.append(", sunset ").append(w.sunset)
            sb.append('\n')
            // the coming days, so "what's the weather this week" can be answered
            val week = w.daily.drop(1).take(5)
            // The first daily entry is skipped and at most five follow. With one entry or none,
            // the "Next days" line is left out.
            if (week.isNotEmpty()) {
                sb.append("Next days: ")
                // The weekday comes from dayIndex clamped to at least 1, so it is never today's
                // name. On a Monday, index 2 gives Wednesday.
                week.forEachIndexed { i, d ->
                    val dow = now.toLocalDate().plusDays(d.dayIndex.toLong().coerceAtLeast(1))
                        .dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH)
                    if (i > 0) sb.append("; ")
                    // On a Monday, index 1 reads "tomorrow (Tuesday)".
                    val name = if (d.dayIndex == 1) "tomorrow ($dow)" else dow
                    sb.append(name).append(' ').append(WeatherStore.label(d.code, "en").lowercase())
                        .append(' ').append(d.maxC).append("°/").append(d.minC).append('°')
                }
                sb.append('\n')
            }
        }

        if (!nowPlaying.isNullOrBlank()) sb.append("Now playing: ").append(nowPlaying).append('\n')

        // This line has no trailing newline because it is the last one.
        sb.append("Phone: ").append(Build.MANUFACTURER.replaceFirstChar { it.uppercase() })
            .append(' ').append(Build.MODEL).append(", Android ").append(Build.VERSION.RELEASE)
        return sb.toString()
    }
}
