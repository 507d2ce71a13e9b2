package com.syrilix.ui.components

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import com.syrilix.media.NowPlayingState
import kotlinx.coroutines.delay

/**
 * Ticks the progress clock only while playing — and once more on pause/
 * resume, so the scrubber lands exactly where playback stopped/picked up.
 */
suspend fun runTimeBarClock(state: NowPlayingState, now: MutableLongState) {
    // Tick the clock only while playing (cheap otherwise).
    while (state.isPlaying) {
        now.longValue = SystemClock.elapsedRealtime()
        // isPlaying is checked every 500 ms, so the loop stops at most that late. The write below
        // then pins the final time.
        delay(500)
    }
    // Once more exactly on pause/resume so frozen progress lands on the
    // correct position.
    now.longValue = SystemClock.elapsedRealtime()
}
