/*
 * Builds the Dynamic Island settings page and keeps its state in the "comet_island" preferences.
 * The island flag, the dx, dy, w and h values and the slider tick mark are MutableStates that are
 * seeded once from those preferences and handed to the island composables. Whether the Control
 * Center service is on is read once at entry and then kept current by watchControlCenter. Each
 * change of that value relaunches calibrateIsland. Leaving the page, by the header pill or by
 * system back, disposes the page, and that broadcasts the end of calibration.
 */
package com.syrilix.ui.fx

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.control.controlCenterOn
import com.syrilix.ui.island.IslandAccessibilityContent
import com.syrilix.ui.island.IslandRowContent
import com.syrilix.ui.island.IslandSetupSliders
import com.syrilix.ui.island.IslandWhatItShows
import com.syrilix.ui.island.calibrateIsland
import com.syrilix.ui.island.watchControlCenter
import com.syrilix.util.sharedPrefs

/**
 * The Dynamic Island's settings: while the Control Center service (which draws it) is off, the
 * way to Accessibility; then the island's switch, its position and size (shown on the real island
 * in calibration while this page is open) and what it shows. [onBack], on screen or the
 * system's, leaves the page.
 */
@Composable
fun IslandSetupPage(isIt: Boolean, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val haptic = LocalHapticFeedback.current
    // Remembered so the preferences are opened once per entry into the page rather than on every
    // recomposition.
    val prefs = remember { ctx.sharedPrefs("comet_island") }
    // Seeded synchronously, so the first frame already knows whether to show the Accessibility
    // section. The same state object is then passed to watchControlCenter and calibrateIsland.
    val service = remember { mutableStateOf(controlCenterOn(ctx)) }
    // These states read the preferences only on first composition: dx and dy default to 0 and w
    // and h default to 1 until something is stored. The same objects go to IslandRowContent and
    // IslandSetupSliders, so anything those write shows here without reading the preferences
    // again.
    val on = remember { mutableStateOf(prefs.getBoolean("on", false)) }
    val dx = remember { mutableFloatStateOf(prefs.getFloat("dx", 0f)) }
    val dy = remember { mutableFloatStateOf(prefs.getFloat("dy", 0f)) }
    val w = remember { mutableFloatStateOf(prefs.getFloat("w", 1f)) }
    val h = remember { mutableFloatStateOf(prefs.getFloat("h", 1f)) }
    // This is the MutableState<Float> that islandSetupTick compares against. Because it starts at
    // 0f, a first value that rounds to the 0 multiple produces no tick.
    val lastTick = remember { mutableStateOf(0f) }
    // Keyed on Unit, this runs once while the page stays composed and is cancelled when the page
    // leaves.
    LaunchedEffect(Unit) { watchControlCenter(ctx, service) }
    // The real island shows its calibration outline once the service is on ...
    LaunchedEffect(service.value) { calibrateIsland(ctx, service) }
    // System back takes the same path as the header pill.
    BackHandler(onBack = onBack)
    // ... and leaves it with the page.
    DisposableEffect(Unit) {
        onDispose {
            runCatching {
                // setPackage limits delivery to receivers in this app's package. runCatching
                // swallows any exception from the send, so disposal still completes.
                ctx.sendBroadcast(Intent("com.syrilix.ISLAND_CALIBRATE").setPackage(ctx.packageName).putExtra("on", false))
            }
        }
    }
    Box(Modifier.fillMaxSize().background(Color(0xFF0B0B10))) {
        // systemBarsPadding is applied before verticalScroll so the scrolled content stays clear
        // of the bars. The 20 dp padding is applied inside the scrolled area.
        Column(Modifier.fillMaxSize().systemBarsPadding().verticalScroll(rememberScrollState()).padding(20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // isIt picks the "Indietro" label instead of "Back".
                HeaderPill(Icons.AutoMirrored.Rounded.ArrowBack, if (isIt) "Indietro" else "Back", onBack)
                Spacer(Modifier.width(12.dp))
                Text("Dynamic Island", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(18.dp))
            // This section drops out on the next recomposition after service.value turns true.
            if (!service.value) {
                IslandAccessibilityContent(ctx, isIt)
                Spacer(Modifier.height(20.dp))
            }
            IslandRowContent(ctx, on, isIt)
            Spacer(Modifier.height(20.dp))
            IslandSetupSliders(haptic, ctx, isIt, dy, lastTick, dx, w, h)
            Spacer(Modifier.height(20.dp))
            Column(Modifier.fillMaxWidth()) { IslandWhatItShows(isIt) }
        }
    }
}
