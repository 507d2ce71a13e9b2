/*
 * Turns a cumulative step-counter reading into today's count. It stores a per-day baseline in
 * preferences and publishes the difference to a Compose int state.
 */
package com.syrilix.ui.lock

import android.content.SharedPreferences
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import androidx.compose.runtime.MutableIntState
import java.time.LocalDate

internal class StepListener(
    private val prefs: SharedPreferences,
    private val steps: MutableIntState,
) : SensorEventListener {
    override fun onSensorChanged(e: SensorEvent) {
        val total = e.values[0]
        val day = LocalDate.now().toString()
        var base = prefs.getFloat("base", -1f)
        // The baseline resets on a new day, when none is stored, or when the total falls below it,
        // so the count restarts at zero.
        if (prefs.getString("day", "") != day || base < 0f || total < base) {
            prefs.edit().putString("day", day).putFloat("base", total).apply()
            base = total
        }
        // For example, a baseline of 1200 and a total of 1530.6 give 330.
        steps.intValue = maxOf(0, (total - base).toInt())
    }
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
