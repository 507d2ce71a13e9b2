package com.syrilix.ui.control

import androidx.compose.runtime.ProduceStateScope
import com.syrilix.media.NowPlayingState
import kotlinx.coroutines.delay

/** A ticking "now" that only runs while playing. */
suspend fun ProduceStateScope<Long>.nowTicker(np: NowPlayingState) {
    // Refreshes every 500 ms while playing, then stamps once more so a stopped player shows its
    // final time.
    while (np.isPlaying) { value = android.os.SystemClock.elapsedRealtime(); delay(500) }
    value = android.os.SystemClock.elapsedRealtime()
}
