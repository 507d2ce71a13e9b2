package com.syrilix.ui.control

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.syrilix.media.NowPlayingController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Polls system state while visible.
internal suspend fun pollSystemState(
    music: NowPlayingController?, ctx: Context,
    st: MutableState<SysState?>, tick: MutableIntState
) {
    // n counts polls from 0, so tick rises on polls 0, 3, 6, about every 2.4s.
    var n = 0
    // A failed refresh is ignored so polling still starts.
    runCatching { music?.refresh() }
    // This loop never ends by itself and stops only when the coroutine is cancelled.
    while (true) {
        // Reads the state on the IO dispatcher.
        withContext(Dispatchers.IO) { runCatching { readState(ctx) }.getOrNull() }
            ?.let { if (it != st.value) st.value = it }
        // `tick` bumps every third poll; the poll interval is 800ms.
        if (n++ % 3 == 0) tick.intValue++
        delay(800L)
    }
}
