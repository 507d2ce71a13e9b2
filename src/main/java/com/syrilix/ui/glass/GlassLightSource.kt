package com.syrilix.ui.glass

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import kotlin.math.abs
import kotlin.math.atan2

/**
 * One shared sensor listener that tilts the liquid-glass light angle.
 * Rate-limited and dead-banded so it doesn't churn every panel's uniform on
 * every sensor event. Stays at 45° until a reading arrives.
 */
object GlassLightSource {
    var angle by mutableFloatStateOf(45f)

    var smoothed = 0f
    var lastSet = 0L
    var running = false
    var sm: SensorManager? = null

    val listener = object : SensorEventListener {
        override fun onSensorChanged(e: SensorEvent) {
            val x = if (e.values.size > 0) e.values[0] else 0f
            val y = if (e.values.size > 1) e.values[1] else 9.81f
            // A missing y reads as upright gravity. y is floored at 0.5, so the divisor stays
            // positive and the angle stays defined when the device lies flat or is upside down.
            val raw = Math.toDegrees(atan2(-x.toDouble(), if (y < 0.5) 0.5 else y.toDouble())).toFloat()
            // Each event moves the smoothed value 12% of the way toward the new reading.
            smoothed += (raw - smoothed) * 0.12f                 // low-pass
            // The tilt is clamped so the angle stays between 7° and 83°. For example, x=9.81 and
            // y=0 give a raw angle near -87°, which is clamped to 45-38 = 7°.
            val target = 45f + (smoothed * 0.9f).coerceIn(-38f, 38f)
            val now = SystemClock.uptimeMillis()
            // Writes happen at most every 66 ms and only on moves of more than 3°, which keeps
            // recompositions of readers of angle down.
            if (abs(target - angle) > 3f && now - lastSet > 66) {  // ~15 Hz, 3° deadband
                angle = target
                lastSet = now
            }
        }
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    /** Registers the gravity listener (accelerometer where there is no gravity sensor) unless
     *  it is running already. */
    fun start(ctx: Context) {
        if (running) return
        val m = ctx.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
        val sensor = m.getDefaultSensor(Sensor.TYPE_GRAVITY) ?: m.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        sm = m
        running = runCatching { m.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI) }.getOrDefault(false)
    }

    /** Does nothing unless running; an error while unregistering is swallowed and running is
     *  still cleared. */
    fun stop() {
        if (running) {
            runCatching { sm?.unregisterListener(listener) }
            running = false
        }
    }
}
