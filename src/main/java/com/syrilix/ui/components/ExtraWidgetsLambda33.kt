/*
 * Holds the arguments of one AnalogFace call and replays them as a composable lambda. The color is
 * kept as packed Long bits and rebuilt into a Color on each call.
 */
package com.syrilix.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import java.time.LocalDateTime

class ExtraWidgetsLambda33(
    private val time: LocalDateTime,
    private val modifier: Modifier,
    private val color: Long,
    private val filled: Boolean,
    private val changed: Int,
) : @Composable () -> Unit {
    /**
     * Re-runs AnalogFace with the captured arguments.
     */
    @Composable
    override fun invoke() {
        AnalogFace(time, modifier, Color(color.toULong()), filled)
    }
}
