package com.syrilix

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.components.ConfirmHost
import com.syrilix.ui.components.GlassTuning
import com.syrilix.ui.glass.Perf
import com.syrilix.ui.home.HomeScreen
import com.syrilix.ui.onboarding.Onboarding
import com.syrilix.ui.theme.CometInk

/** The app's root: the onboarding until it is completed, the home screen after; confirmations on top. */
@Composable
fun LauncherRoot(settings: LauncherSettings) {
    // The quality setting picks the glass tier that the glass code reads (Perf.level, 0..3).
    SideEffect { Perf.level = when (settings.quality) { "high" -> 3; "medium" -> 1; "low" -> 0; else -> 2 } }
    // The saved glass tuner values feed the shared GlassTuning that the glass reads (the tuner moves it live).
    SideEffect { GlassTuning.opacity = settings.glassOpacityPct / 100f; GlassTuning.strength = settings.glassStrengthPct / 100f }
    Box(Modifier.fillMaxSize()) {
        if (!settings.onboardingCompleted) {
            Onboarding(settings)
        } else {
            HomeScreen(Modifier.fillMaxSize())
        }
        ConfirmHost()
    }
}
