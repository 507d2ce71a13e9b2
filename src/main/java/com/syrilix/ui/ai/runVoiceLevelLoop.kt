package com.syrilix.ui.ai

import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive

/** Per-frame loop: advances `time` by the frame delta, scaled by `speed`
 *  and the current `voice` level. */
internal suspend fun runVoiceLevelLoop(
    time: MutableFloatState,
    voice: FloatState,
    speed: State<Float>,
) {
    var last = 0L
    while (coroutineContext.isActive) {
        withFrameNanos { now ->
            val dt = if (last == 0L) 0.016f else ((now - last) / 1_000_000_000f).coerceIn(0f, 0.05f)
            last = now
            // Voice 0 gives 0.7× speed and voice 1 gives 2.2×.
            time.floatValue += dt * speed.value * (0.7f + voice.floatValue * 1.5f)
        }
    }
}
