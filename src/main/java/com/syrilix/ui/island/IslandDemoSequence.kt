/*
 * Runs an endless scripted loop that sets the island model's fields on fixed delays, so each state
 * shows in turn. Each pass resets flash, expansion and music, shows a track, then expands and
 * collapses it. It then flashes charging, a notification and a ringer state. The delays in one
 * pass add up to 17.3 seconds.
 */
package com.syrilix.ui.island

import android.os.SystemClock
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Color
import com.syrilix.media.NowPlayingState
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * The demo's drive: loops through the island's states on timers.
 */
internal suspend fun islandDemoSequence(model: IslandModel, cover: ImageBitmap) {
    // Read once per call to pick the Italian or English notification text.
    val it = Locale.getDefault().language == "it"
    while (true) {
        model.flash = null; model.expanded = false; model.musicOn = false
        delay(1200)
        model.music = NowPlayingState(
            true, true, "Midnight Comet", "CometOS", cover,
            Color(0xFFFF5E8A), true, 214_000, 61_000,
            SystemClock.elapsedRealtime())
        model.musicOn = true
        delay(2400)
        model.expanded = true
        delay(3600)
        model.expanded = false
        delay(1500)
        model.flash = IAct(IKind.CHARGING, "charging", level = 82)
        delay(2800)
        model.flash = IAct(IKind.NOTIF, "demo", "CometOS",
                           if (it) "La tua Dynamic Island è pronta" else "Your Dynamic Island is ready",
                           "CometOS")
        delay(3400)
        model.flash = IAct(IKind.RINGER, "ringer", mode = 0)
        delay(2400)
    }
}
