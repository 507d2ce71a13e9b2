/*
 * Shows the now-playing position as elapsed time, a filled bar and remaining time. The position is
 * computed at composition time from the last reported base position and timestamp, advanced by the
 * playback speed. The `now` state is seeded from elapsedRealtime and is advanced by
 * runTimeBarClock, which restarts whenever the play state or the base values change.
 */
package com.syrilix.ui.fx

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.media.NowPlayingState
import com.syrilix.ui.components.runTimeBarClock

/**
 * Playback progress of [state]: elapsed time, bar and remaining time. The position is
 * extrapolated from the last report on the clock that [runTimeBarClock] ticks; nothing is shown
 * while the duration is unknown.
 */
@Composable
fun TimeBar(state: NowPlayingState) {
    val now = remember { mutableLongStateOf(SystemClock.elapsedRealtime()) }
    // The clock is launched before the duration check, so it keeps running while the bar is
    // hidden.
    LaunchedEffect(state.isPlaying, state.baseTimeMs, state.basePositionMs) { runTimeBarClock(state, now) }
    val dur = state.durationMs
    if (dur <= 0L) return
    var pos = state.basePositionMs
    // A baseTimeMs of 0 is treated as no timestamp. For example, a base of 30 000 ms, 2 000 ms
    // elapsed since baseTimeMs and a speed of 1.5 give 33 000 ms.
    if (state.isPlaying && state.baseTimeMs > 0L) pos += ((now.longValue - state.baseTimeMs) * state.speed).toLong()
    // Clamping keeps the bar fraction within 0..1 and the remaining time non-negative when the
    // extrapolation overshoots.
    val shown = pos.coerceIn(0L, dur)
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(minSec(shown), color = Color.White.copy(alpha = 0.6f), fontSize = 11.sp)
        Spacer(Modifier.width(8.dp))
        Box(Modifier.weight(1f).height(4.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.2f))) {
            Box(Modifier.fillMaxHeight().fillMaxWidth(shown.toFloat() / dur).background(Color.White))
        }
        Spacer(Modifier.width(8.dp))
        // The remaining time is computed from the clamped position, so at the end it reads
        // "-0:00".
        Text("-" + minSec(dur - shown), color = Color.White.copy(alpha = 0.6f), fontSize = 11.sp)
    }
}

/** 83_000 ms gives "1:23". */
private fun minSec(ms: Long): String {
    // Whole seconds are floored and there is no hours field. For example, 59 999 ms gives "0:59"
    // and 3 600 000 ms gives "60:00".
    val s = ms / 1000
    return "%d:%02d".format(s / 60, s % 60)
}
