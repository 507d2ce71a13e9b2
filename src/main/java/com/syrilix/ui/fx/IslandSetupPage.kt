package com.syrilix.ui.fx

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import com.syrilix.ui.control.controlCenterOn
import com.syrilix.ui.island.IslandAccessibilityContent
import com.syrilix.ui.island.IslandRowContent
import com.syrilix.ui.island.IslandSetupSliders
import com.syrilix.ui.island.IslandWhatItShows
import com.syrilix.ui.island.calibrateIsland
import com.syrilix.ui.island.watchControlCenter

/**
 * The Dynamic Island guide, opened from the onboarding's island step: its on switch, the Control
 * Center service it lives in, its position and size over the camera (the island shows in
 * calibration mode once the service is on) and what it shows. The values come from and go to
 * prefs comet_island. Back, on screen or the system's, calls [onBack].
 */
@Composable
fun IslandSetupPage(isIt: Boolean, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val prefs = remember { ctx.getSharedPreferences("comet_island", Context.MODE_PRIVATE) }
    val on = remember { mutableStateOf(prefs.getBoolean("on", false)) }
    val service = remember { mutableStateOf(controlCenterOn(ctx)) }
    val dx = remember { mutableFloatStateOf(prefs.getFloat("dx", 0f)) }
    val dy = remember { mutableFloatStateOf(prefs.getFloat("dy", 0f)) }
    val w = remember { mutableFloatStateOf(prefs.getFloat("w", 1f)) }
    val h = remember { mutableFloatStateOf(prefs.getFloat("h", 1f)) }
    val lastTick = remember { mutableStateOf(0f) }
    LaunchedEffect(Unit) { watchControlCenter(ctx, service) }
    LaunchedEffect(service.value) { calibrateIsland(ctx, service) }
    BackHandler(onBack = onBack)
    Column(
        Modifier.fillMaxSize().background(Color.Black).systemBarsPadding()
            .verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp),
    ) {
        HeaderPill(Icons.AutoMirrored.Rounded.ArrowBack, if (isIt) "Indietro" else "Back", onBack)
        Spacer(Modifier.height(18.dp))
        IslandRowContent(ctx, on, isIt)
        Spacer(Modifier.height(22.dp))
        IslandAccessibilityContent(ctx, isIt)
        Spacer(Modifier.height(22.dp))
        IslandSetupSliders(haptic, ctx, isIt, dy, lastTick, dx, w, h)
        Spacer(Modifier.height(22.dp))
        IslandWhatItShows(isIt)
    }
}
