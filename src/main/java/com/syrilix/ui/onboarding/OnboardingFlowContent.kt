package com.syrilix.ui.onboarding

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle
import com.syrilix.model.LockTheme

/**
 * Content lambda that renders one onboarding screen per step index. Steps 0 to 11 each map to a
 * screen, and any other value, including 12 reached from step 11, shows Ready. Steps change only
 * by writing stepState.
 */
internal class OnboardingFlowContent(
    private val isIt: Boolean,
    private val availableApps: List<AppInfo>,
    private val onComplete: (IconStyle, Boolean, String, String, String, String) -> Unit,
    private val stepState: MutableIntState,
    private val langState: MutableState<String>,
    private val styleState: MutableState<IconStyle>,
    private val clearState: MutableState<Boolean>,
    private val themeState: MutableState<String>,
    private val homeModeState: MutableState<String>
) {
    /**
     * Each branch remembers its own callbacks, so one step never reuses another step's slots.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        targetStep: Int,
    ) {
        // The screen is chosen from targetStep, the value passed in, not by reading stepState
        // here.
        when (targetStep) {
            0 -> {
                // The lambda is built once and then reused, so SplashV2 gets the same instance
                // across recompositions.
                // Callbacks remembered without a key are never rebuilt. They stay correct because
                // they write stepState when called, rather than holding a copied step number.
                val onDone = remember { { stepState.intValue = 1 } }
                SplashV2(onDone)
            }

            1 -> {
                // HelloV2 gets no back callback, so step 1 is the earliest step that back
                // navigation reaches, from the terms step.
                val onNext = remember { { stepState.intValue = 2 } }
                HelloV2(this.isIt, onNext)
            }

            // Steps 2 to 9 each wire next to step+1 and back to step-1. Step 6 moves forward
            // through its picker instead of a next callback.
            2 -> {
                val onNext = remember { { stepState.intValue = 3 } }
                val onBack = remember { { stepState.intValue = 1 } }
                TermsStep(this.isIt, onBack, onNext)
            }

            3 -> {
                val onNext = remember { { stepState.intValue = 4 } }
                val onBack = remember { { stepState.intValue = 2 } }
                FeaturesV2(this.isIt, onBack, onNext)
            }

            4 -> {
                // Reading langState during composition subscribes this branch, so LanguageStep
                // recomposes with the new value after onPick.
                val lang = langState.value
                // Picking a language only stores it. The step changes only through onNext.
                val onPick = remember { { picked: String -> langState.value = picked } }
                val onNext = remember { { stepState.intValue = 5 } }
                val onBack = remember { { stepState.intValue = 3 } }
                // The translator is rebuilt whenever isIt changes. tr(a, b) returns a when isIt is
                // true and b otherwise, so with isIt false, tr(a, b) yields b.
                val tr = remember(this.isIt) { { it: String, eng: String -> if (this.isIt) it else eng } }
                LanguageStep(lang, onPick, onBack, onNext, tr)
            }

            5 -> {
                // Both values are read during composition, so a pick re-renders IconStyleStep with
                // the new pair.
                val style = styleState.value
                val clear = clearState.value
                // Style and clear are written in one callback, so a single pick sets both.
                val onPick = remember {
                    { pickedStyle: IconStyle, pickedClear: Boolean ->
                        styleState.value = pickedStyle
                        clearState.value = pickedClear
                    }
                }
                val onNext = remember { { stepState.intValue = 6 } }
                val onBack = remember { { stepState.intValue = 4 } }
                // Same isIt-keyed translator as step 4, but this call site keeps its own slot.
                val tr = remember(this.isIt) { { it: String, eng: String -> if (this.isIt) it else eng } }
                IconStyleStep(availableApps, style, clear, onPick, onBack, onNext, tr)
            }

            6 -> {
                val onBack = remember { { stepState.intValue = 5 } }
                // Choosing a theme both stores its id and moves to step 7. ThemeStep has no
                // separate next callback. Keeping the current wallpaper (null) stores "", an
                // id no theme has, so the end of onboarding leaves the wallpaper as it is.
                val onPick = remember {
                    { picked: LockTheme? ->
                        themeState.value = picked?.id ?: ""
                        stepState.intValue = 7
                    }
                }
                ThemeStep(this.isIt, onBack, onPick)
            }

            7 -> {
                // Read here so a new home mode from onPick recomposes LayoutStep.
                val mode = homeModeState.value
                val onPick = remember { { picked: String -> homeModeState.value = picked } }
                val onNext = remember { { stepState.intValue = 8 } }
                val onBack = remember { { stepState.intValue = 6 } }
                val tr = remember(this.isIt) { { it: String, eng: String -> if (this.isIt) it else eng } }
                LayoutStep(mode, onPick, onBack, onNext, tr)
            }

            8 -> {
                val onNext = remember { { stepState.intValue = 9 } }
                val onBack = remember { { stepState.intValue = 7 } }
                IslandStep(this.isIt, onBack, onNext)
            }

            9 -> {
                val onNext = remember { { stepState.intValue = 10 } }
                val onBack = remember { { stepState.intValue = 8 } }
                DeviceStep(this.isIt, onBack, onNext)
            }

            10 -> {
                // Neither Optimising nor DefaultLauncherStep gets a back callback, so steps 10 and
                // 11 only move forward.
                val onDone = remember { { stepState.intValue = 11 } }
                // Optimising also receives availableApps, the same list passed to IconStyleStep at
                // step 5.
                Optimising(this.isIt, availableApps, onDone)
            }

            11 -> {
                val onNext = remember { { stepState.intValue = 12 } }
                DefaultLauncherStep(this.isIt, onNext)
            }

            else -> {
                // Rebuilt when onComplete changes, so the newest handler is the one called.
                // Otherwise the cached lambda stays.
                // State values are read when the user starts, not at composition, so the
                // latest picks are passed. Argument order is style, clear, homeMode, lang, the
                // fixed "comfortable", then theme. Any reorder must match the parameters of
                // onComplete.
                val onStart = remember(this.onComplete) {
                    {
                        onComplete(
                            styleState.value,
                            clearState.value,
                            homeModeState.value,
                            langState.value,
                            "comfortable",
                            themeState.value
                        )
                    }
                }
                Ready(this.isIt, onStart)
            }
        }
    }
}
