/*
 * Handles slider changes for one of four sliders, picked by classId. Each change stores the value
 * in the slider's float state, passes it to islandSetupTick with a fourth argument for that
 * slider, saves it under the slider's own preference key and sets "placed" to true. Because it
 * implements Function1, an instance can be passed wherever a (Float) -> Unit lambda is expected.
 */
package com.syrilix.ui.island

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.syrilix.ui.fx.islandSetupTick
import com.syrilix.ui.fx.setBool
import com.syrilix.ui.fx.setFloat

internal class IslandSliderChange(
    private val ctx: Context,
    private val floatState: MutableFloatState,
    private val haptic: HapticFeedback,
    private val lastTick: MutableState<Float>,
    private val classId: Int
) : Function1<Float, Unit> {

    override fun invoke(value: Float) {
        // classId 0 is dy (1f), 1 is dx (2f) and 2 is w (0.05f). Any other value falls through to
        // h (0.05f).
        when (classId) {
            0 -> {
                floatState.floatValue = value
                islandSetupTick(haptic, lastTick, value, 1f)
                ctx.setFloat("dy", value)
                // Each branch sets "placed" to true, and only the Automatic pill in
                // IslandSetupSliders sets it back to false.
                ctx.setBool("placed", true)
            }

            1 -> {
                floatState.floatValue = value
                islandSetupTick(haptic, lastTick, value, 2f)
                ctx.setFloat("dx", value)
                ctx.setBool("placed", true)
            }

            2 -> {
                floatState.floatValue = value
                islandSetupTick(haptic, lastTick, value, 0.05f)
                ctx.setFloat("w", value)
                ctx.setBool("placed", true)
            }

            else -> {
                floatState.floatValue = value
                islandSetupTick(haptic, lastTick, value, 0.05f)
                ctx.setFloat("h", value)
                ctx.setBool("placed", true)
            }
        }
    }
}
