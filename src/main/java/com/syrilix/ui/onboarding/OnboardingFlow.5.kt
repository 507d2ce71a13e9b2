package com.syrilix.ui.onboarding

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle
import com.syrilix.model.LOCK_THEMES
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.lock.StretchClock
import com.syrilix.ui.lock.clockFont
import java.util.Locale

/**
 * With no provider the clock preview gets null glass.
 */
val LocalHeroGlass = staticCompositionLocalOf<GlassState?> { null }

/** Mini clock preview showing a fixed 18:00. */
@Composable
internal fun MockClock(color: Color, modifier: Modifier = Modifier) {
    val font = clockFont("color")
    val hero = LocalHeroGlass.current
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        StretchClock(
            "18:00", font, 2.4f.coerceIn(0.8f, 3f), weight = 300, animateColon = true,
            color = color, sizeSp = 44f, glass = hero != null, background = hero,
        )
    }
}

@Composable
fun OnboardingFlow(
    availableApps: List<AppInfo>,
    onComplete: (
        style: IconStyle,
        clear: Boolean,
        homeMode: String,
        lang: String,
        density: String,
        lockTheme: String,
    ) -> Unit,
    modifier: Modifier = Modifier,
) {
    val ctx = LocalContext.current
    // Restore the step + choices from prefs; steps outside 1..12 start over.
    val saved = remember {
        // Any failure reading prefs falls back to a fresh start with "clear" on.
        runCatching {
            val prefs = ctx.applicationContext.getSharedPreferences("comet_onboarding", Context.MODE_PRIVATE)
            val savedStep = prefs.getInt("step", 0)
            OnboardingProgress.State(
                if (savedStep in 1..12) savedStep else 0,
                prefs.getString("style", null),
                prefs.getBoolean("clear", true),
                prefs.getString("homeMode", null),
                prefs.getString("theme", null),
                prefs.getString("lang", null),
            )
        }.getOrDefault(OnboardingProgress.State(0, null, true, null, null, null))
    }
    val stepState = remember { mutableIntStateOf(saved.step) }
    var step by stepState
    val styleState = remember { mutableStateOf(IconStyle.fromId(saved.style ?: "liquid_glass")) }
    val style by styleState
    val allState = remember { mutableStateOf(saved.clear) }
    val all by allState
    val homeModeState = remember { mutableStateOf(saved.homeMode ?: "all") }
    val homeMode by homeModeState
    // An unknown saved theme id is kept here and handed on as it is: at the end of onboarding an
    // id no theme has leaves the wallpaper unchanged.
    val themeState = remember { mutableStateOf(saved.theme ?: LOCK_THEMES.first().id) }
    val theme by themeState
    // Saved language if supported, else the device locale if supported, else English.
    val langState = remember {
        // A language counts only if it is in LANGS and marked ready. Otherwise the device language
        // is tried, then English.
        mutableStateOf(saved.lang.takeIf { l -> LANGS.any { it.code == l && it.available } }
            ?: Locale.getDefault().language.takeIf { l -> LANGS.any { it.code == l && it.available } } ?: "en")
    }
    val lang by langState

    // Every change to the step or a choice is written at once, so a relaunch resumes where the
    // user left off.
    LaunchedEffect(step, style, all, homeMode, theme, lang) {
        OnboardingProgress.save(ctx, stepState, styleState, allState, homeModeState, themeState, langState)
    }

    // Back on any step from 2 to 9 returns to the terms screen, not the previous step. On steps 0
    // and 1 back is not intercepted.
    BackHandler(enabled = step in 2..9) { step = 2 }

    AnimatedContent(
        step,
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black),
        transitionSpec = {
            if (targetState > initialState) {
                // Forward moves come in from the right while the old screen drifts a quarter width
                // left. The fade ends at 200 ms, before the 360 ms slide does.
                slideInHorizontally(tween(360, easing = FastOutSlowInEasing)) { it } togetherWith
                    slideOutHorizontally(tween(360, easing = FastOutSlowInEasing)) { -it / 4 } + fadeOut(tween(200))
            } else {
                // Backward moves mirror the forward ones.
                slideInHorizontally(tween(360, easing = FastOutSlowInEasing)) { -it } togetherWith
                    slideOutHorizontally(tween(360, easing = FastOutSlowInEasing)) { it / 4 } + fadeOut(tween(200))
            }
        },
        label = "onboarding",
    ) { s ->
        // Each step is one of the package's *Step screens; the language picked decides Italian or
        // English text throughout.
        OnboardingFlowContent(
            lang == "it", availableApps, onComplete, stepState, langState, styleState, allState,
            themeState, homeModeState,
        )(this, s)
    }
}
