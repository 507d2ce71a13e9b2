/*
 * Turns the first two sensor value axes into a smoothed tilt for SceneMotion. A baseline reading
 * and two float accumulators sit in Ref holders shared with the caller, so they persist across
 * events.
 */
package com.syrilix.ui.wallpaper

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref

internal class SceneTiltListener(
    private val base: Ref.ObjectRef<Offset?>,
    private val sx: Ref.FloatRef,
    private val sy: Ref.FloatRef,
    private val motion: SceneMotion
) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        val raw = Offset(
            x = event.values[0],
            y = event.values[1]
        )
        // The first event seeds the baseline, so its target is zero; the targets below use this
        // center from before the drift.
        val center = base.element ?: raw.also { base.element = it }
        // Let the resting orientation drift slowly towards the current reading.
        base.element = Offset(
            x = center.x + ((raw.x - center.x) * 0.004f),
            y = center.y + ((raw.y - center.y) * 0.004f)
        )
        // A deviation of 3.5 maps to full tilt; e.g. raw.x 1.75 above center gives 0.5, and larger
        // gaps clamp to ±1.
        val targetX = ((raw.x - center.x) / 3.5f).coerceIn(
            minimumValue = -1.0f,
            maximumValue = 1.0f
        )
        val targetY = ((raw.y - center.y) / 3.5f).coerceIn(
            minimumValue = -1.0f,
            maximumValue = 1.0f
        )
        // Each event moves the smoothed value 12% of the way to its target, e.g. from 0 toward 1
        // it becomes 0.12.
        sx.element += ((targetX - sx.element) * 0.12f)
        sy.element += ((targetY - sy.element) * 0.12f)
        // X is negated before publishing, so horizontal shift runs opposite to the x reading.
        motion.tilt = Offset(
            x = -sx.element,
            y = sy.element
        )
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) { }
}
