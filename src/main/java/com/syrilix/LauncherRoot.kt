package com.syrilix

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.components.ConfirmHost
import com.syrilix.ui.home.HomeScreen
import com.syrilix.ui.onboarding.Onboarding
import com.syrilix.ui.theme.CometInk

/** The app's root: the onboarding until it is completed, the home screen after; confirmations on top. */
@Composable
fun LauncherRoot(settings: LauncherSettings) {
    Box(Modifier.fillMaxSize()) {
        if (!settings.onboardingCompleted) {
            Onboarding(settings)
        } else {
            HomeScreen(Modifier.fillMaxSize())
        }
        ConfirmHost()
    }
}
