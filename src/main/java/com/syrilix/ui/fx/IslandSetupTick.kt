package com.syrilix.ui.fx

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlin.math.roundToInt

/**
 * A slider of the island set-up ticks once each time [value] reaches another multiple of [step];
 * [lastTick] keeps the multiple last ticked.
 */
fun islandSetupTick(haptic: HapticFeedback, lastTick: MutableState<Float>, value: Float, step: Float) {
    val mark = (value / step).roundToInt() * step
    if (mark != lastTick.value) {
        lastTick.value = mark
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }
}
