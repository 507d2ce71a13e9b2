package com.syrilix.ui.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.syrilix.data.AppRepository
import com.syrilix.data.SettingsRepository
import com.syrilix.model.AppInfo
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.home.applyLockTheme
import kotlinx.coroutines.launch

/**
 * The first run of the app, shown by LauncherRoot until [LauncherSettings.onboardingCompleted]:
 * [OnboardingFlow] over the phone's launchable apps (for the icon previews and the optimising
 * screen). When it ends, the lock theme is applied and the choices stored with [applyLockTheme]
 * (icon style and clear look, home mode, language; the accent stays the one in [settings]), then
 * onboardingCompleted is saved, which sends LauncherRoot on to the home screen.
 */
@Composable
fun Onboarding(settings: LauncherSettings) {
    val ctx = LocalContext.current
    val repo = remember { SettingsRepository(ctx) }
    val iconPx = with(LocalDensity.current) { 52.dp.roundToPx() }
    // The apps load off the main thread; the steps show sample icons until they arrive.
    val apps by produceState(emptyList<AppInfo>()) {
        value = runCatching { AppRepository(ctx).loadLaunchableApps(emptyMap(), emptySet(), iconPx) }
            .getOrDefault(emptyList())
    }
    val scope = rememberCoroutineScope()
    OnboardingFlow(apps, { style, clear, homeMode, lang, _, lockTheme ->
        scope.launch {
            applyLockTheme(ctx, repo, lockTheme, clear, settings.accentColorHex, style.id, homeMode, lang)
            repo.update { it.copy(onboardingCompleted = true) }
        }
    })
}
