package com.syrilix.ui.control

import android.media.AudioManager
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import com.syrilix.model.LauncherSettings
import com.syrilix.model.hiddenSet
import com.syrilix.model.shiftSpots

/**
 * Callbacks of the control-center body.
 * Kinds 0 and 1 feed a volume slider value into [setVol]; kind 2 maps [LauncherSettings]
 * to a copy with the new widget order, hidden widgets and shifted widget spots.
 */
class ControlCenterBodyAction private constructor(
    val kind: Int,
    val value: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : (Any?) -> Any? {

    /**
     * Volume form: value holds maxVolume, and first, second and third hold volume, level and
     * audio. kind should be 0 or 1.
     */
    constructor(
        maxVolume: Int,
        volume: MutableFloatState,
        level: MutableIntState,
        audio: AudioManager,
        kind: Int,
    ) : this(kind, maxVolume, volume, level, audio)

    /**
     * Settings form: kind is always 2, and value holds the insertion index.
     */
    constructor(
        enabled: List<*>,
        hidden: List<*>,
        index: Int,
        spots: List<*>,
    ) : this(2, index, enabled, hidden, spots)

    /**
     * Kinds 0 and 1 run the same code. Any other kind, not just 2, takes the settings branch.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            // The slider must pass a Float; any other argument throws ClassCastException.
            val floatValue = arg as Float
            setVol(value, first as MutableFloatState, second as MutableIntState, third as AudioManager, floatValue)
            Unit
        }
        1 -> {
            val floatValue = arg as Float
            setVol(value, first as MutableFloatState, second as MutableIntState, third as AudioManager, floatValue)
            Unit
        }
        else -> {
            val settings = arg as LauncherSettings
            val enabled = (first as List<*>).joinToString(",")
            val hidden = (hiddenSet(settings) + (second as List<*>)).joinToString(",")
            val index = value
            // The insertion index goes first, ahead of the shifted spots. Example: index 2 and
            // spots [1, 2, 5] give [2, 1, 3, 6].
            val head = listOf(index)
            // spots at or after the inserted position move one place on
            val shifted = (third as List<*>).map {
                var spot = (it as Number).toInt()
                if (spot >= index) {
                    spot++
                }
                spot
            }
            settings.copy(
                hiddenPackages = hidden,
                extraWidgets = enabled,
                widgetSpots = shiftSpots(settings.widgetSpots, head + shifted),
            )
        }
    }
}
