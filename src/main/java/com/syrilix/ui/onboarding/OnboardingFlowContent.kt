package com.syrilix.ui.onboarding

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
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
     * Each branch opens an outer replace group plus one inner group per cached callback, and
     * closes all of them before returning. An unbalanced start/end pair corrupts composition. Keys
     * differ per call site, so one step never reuses another step's slots.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        targetStep: Int,
    ) {
        val composer = currentComposer
        // The screen is chosen from targetStep, the value passed in, not by reading stepState
        // here.
        when (targetStep) {
            0 -> {
                composer.startReplaceGroup(798572941)
                composer.startReplaceGroup(798573498)
                // rememberedValue() yields Composer.Empty the first time this slot is composed.
                // The lambda is built once and then reused, so SplashV2 gets the same instance
                // across recompositions.
                var remembered = composer.rememberedValue()
                if (remembered === Composer.Companion.Empty) {
                    // Callbacks cached without a changed() check are never rebuilt. They stay
                    // correct because they write stepState when called, rather than holding a
                    // copied step number.
                    remembered = { stepState.intValue = 1 }
                    composer.updateRememberedValue(remembered)
                }
                // The cast is unchecked. It holds because this group only ever stores this lambda
                // type.
                val onDone = remembered as Function0<Unit>
                composer.endReplaceGroup()
                SplashV2(onDone)
                composer.endReplaceGroup()
            }

            1 -> {
                composer.startReplaceGroup(798574514)
                composer.startReplaceGroup(798575226)
                var remembered = composer.rememberedValue()
                if (remembered === Composer.Companion.Empty) {
                    // HelloV2 gets no back callback, so step 1 is the earliest step that back
                    // navigation reaches, from the terms step.
                    remembered = { stepState.intValue = 2 }
                    composer.updateRememberedValue(remembered)
                }
                val onNext = remembered as Function0<Unit>
                composer.endReplaceGroup()
                HelloV2(this.isIt, onNext)
                composer.endReplaceGroup()
            }

            // Steps 2 to 9 each wire next to step+1 and back to step-1. Step 6 moves forward
            // through its picker instead of a next callback.
            2 -> {
                composer.startReplaceGroup(798576268)
                composer.startReplaceGroup(798577018)
                var remembered = composer.rememberedValue()
                if (remembered === Composer.Companion.Empty) {
                    remembered = { stepState.intValue = 3 }
                    composer.updateRememberedValue(remembered)
                }
                val onNext = remembered as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(798577786)
                var remembered2 = composer.rememberedValue()
                if (remembered2 === Composer.Companion.Empty) {
                    remembered2 = { stepState.intValue = 1 }
                    composer.updateRememberedValue(remembered2)
                }
                val onBack = remembered2 as Function0<Unit>
                composer.endReplaceGroup()
                TermsStep(this.isIt, onBack, onNext)
                composer.endReplaceGroup()
            }

            3 -> {
                composer.startReplaceGroup(798578828)
                composer.startReplaceGroup(798579610)
                var remembered = composer.rememberedValue()
                if (remembered === Composer.Companion.Empty) {
                    remembered = { stepState.intValue = 4 }
                    composer.updateRememberedValue(remembered)
                }
                val onNext = remembered as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(798580346)
                var remembered2 = composer.rememberedValue()
                if (remembered2 === Composer.Companion.Empty) {
                    remembered2 = { stepState.intValue = 2 }
                    composer.updateRememberedValue(remembered2)
                }
                val onBack = remembered2 as Function0<Unit>
                composer.endReplaceGroup()
                FeaturesV2(this.isIt, onBack, onNext)
                composer.endReplaceGroup()
            }

            4 -> {
                composer.startReplaceGroup(798581423)
                // Reading langState during composition subscribes this branch, so LanguageStep
                // recomposes with the new value after onPick.
                val lang = langState.value
                composer.startReplaceGroup(798582235)
                var remembered = composer.rememberedValue()
                if (remembered === Composer.Companion.Empty) {
                    // Picking a language only stores it. The step changes only through onNext.
                    remembered = { picked: String -> langState.value = picked }
                    composer.updateRememberedValue(remembered)
                }
                val onPick = remembered as Function1<String, Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(798583002)
                var remembered2 = composer.rememberedValue()
                if (remembered2 === Composer.Companion.Empty) {
                    remembered2 = { stepState.intValue = 5 }
                    composer.updateRememberedValue(remembered2)
                }
                val onNext = remembered2 as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(798583738)
                var remembered3 = composer.rememberedValue()
                if (remembered3 === Composer.Companion.Empty) {
                    remembered3 = { stepState.intValue = 3 }
                    composer.updateRememberedValue(remembered3)
                }
                val onBack = remembered3 as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(798584305)
                // The translator is rebuilt whenever isIt changes. tr(a, b) returns a when isIt is
                // true and b otherwise, so with isIt false, tr(a, b) yields b.
                val invalid = composer.changed(this.isIt)
                val rememberedTr = composer.rememberedValue()
                val translate = if (invalid || rememberedTr === Composer.Companion.Empty) {
                    val created = { it: String, eng: String -> if (this.isIt) it else eng }
                    composer.updateRememberedValue(created)
                    created
                } else {
                    rememberedTr
                }
                val tr = translate as Function2<String, String, String>
                composer.endReplaceGroup()
                LanguageStep(lang, onPick, onBack, onNext, tr)
                composer.endReplaceGroup()
            }

            5 -> {
                composer.startReplaceGroup(798585148)
                // Both values are read during composition, so a pick re-renders IconStyleStep with
                // the new pair.
                val style = styleState.value
                val clear = clearState.value
                composer.startReplaceGroup(798586704)
                var remembered = composer.rememberedValue()
                if (remembered === Composer.Companion.Empty) {
                    // Style and clear are written in one callback, so a single pick sets both.
                    remembered = { pickedStyle: IconStyle, pickedClear: Boolean ->
                        styleState.value = pickedStyle
                        clearState.value = pickedClear
                    }
                    composer.updateRememberedValue(remembered)
                }
                val onPick = remembered as Function2<IconStyle, Boolean, Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(798588122)
                var remembered2 = composer.rememberedValue()
                if (remembered2 === Composer.Companion.Empty) {
                    remembered2 = { stepState.intValue = 6 }
                    composer.updateRememberedValue(remembered2)
                }
                val onNext = remembered2 as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(798588858)
                var remembered3 = composer.rememberedValue()
                if (remembered3 === Composer.Companion.Empty) {
                    remembered3 = { stepState.intValue = 4 }
                    composer.updateRememberedValue(remembered3)
                }
                val onBack = remembered3 as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(798589425)
                // Same isIt-keyed translator as step 4, but this call site keeps its own slot.
                val invalid = composer.changed(this.isIt)
                val rememberedTr = composer.rememberedValue()
                val translate = if (invalid || rememberedTr === Composer.Companion.Empty) {
                    val created = { it: String, eng: String -> if (this.isIt) it else eng }
                    composer.updateRememberedValue(created)
                    created
                } else {
                    rememberedTr
                }
                val tr = translate as Function2<String, String, String>
                composer.endReplaceGroup()
                IconStyleStep(availableApps, style, clear, onPick, onBack, onNext, tr)
                composer.endReplaceGroup()
            }

            6 -> {
                composer.startReplaceGroup(798590200)
                composer.startReplaceGroup(798590938)
                var remembered = composer.rememberedValue()
                if (remembered === Composer.Companion.Empty) {
                    remembered = { stepState.intValue = 5 }
                    composer.updateRememberedValue(remembered)
                }
                val onBack = remembered as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(798591718)
                var remembered2 = composer.rememberedValue()
                if (remembered2 === Composer.Companion.Empty) {
                    // Choosing a theme both stores its id and moves to step 7. ThemeStep has no
                    // separate next callback. Keeping the current wallpaper (null) stores "", an
                    // id no theme has, so the end of onboarding leaves the wallpaper as it is.
                    remembered2 = { picked: LockTheme? ->
                        themeState.value = picked?.id ?: ""
                        stepState.intValue = 7
                    }
                    composer.updateRememberedValue(remembered2)
                }
                val onPick = remembered2 as Function1<LockTheme?, Unit>
                composer.endReplaceGroup()
                ThemeStep(this.isIt, onBack, onPick)
                composer.endReplaceGroup()
            }

            7 -> {
                composer.startReplaceGroup(798593234)
                // Read here so a new home mode from onPick recomposes LayoutStep.
                val mode = homeModeState.value
                composer.startReplaceGroup(798594047)
                var remembered = composer.rememberedValue()
                if (remembered === Composer.Companion.Empty) {
                    remembered = { picked: String -> homeModeState.value = picked }
                    composer.updateRememberedValue(remembered)
                }
                val onPick = remembered as Function1<String, Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(798594938)
                var remembered2 = composer.rememberedValue()
                if (remembered2 === Composer.Companion.Empty) {
                    remembered2 = { stepState.intValue = 8 }
                    composer.updateRememberedValue(remembered2)
                }
                val onNext = remembered2 as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(798595735)
                var remembered3 = composer.rememberedValue()
                if (remembered3 === Composer.Companion.Empty) {
                    remembered3 = { stepState.intValue = 6 }
                    composer.updateRememberedValue(remembered3)
                }
                val onBack = remembered3 as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(798598193)
                val invalid = composer.changed(this.isIt)
                val rememberedTr = composer.rememberedValue()
                val translate = if (invalid || rememberedTr === Composer.Companion.Empty) {
                    val created = { it: String, eng: String -> if (this.isIt) it else eng }
                    composer.updateRememberedValue(created)
                    created
                } else {
                    rememberedTr
                }
                val tr = translate as Function2<String, String, String>
                composer.endReplaceGroup()
                LayoutStep(mode, onPick, onBack, onNext, tr)
                composer.endReplaceGroup()
            }

            8 -> {
                composer.startReplaceGroup(798598956)
                composer.startReplaceGroup(798599738)
                var remembered = composer.rememberedValue()
                if (remembered === Composer.Companion.Empty) {
                    remembered = { stepState.intValue = 9 }
                    composer.updateRememberedValue(remembered)
                }
                val onNext = remembered as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(798600474)
                var remembered2 = composer.rememberedValue()
                if (remembered2 === Composer.Companion.Empty) {
                    remembered2 = { stepState.intValue = 7 }
                    composer.updateRememberedValue(remembered2)
                }
                val onBack = remembered2 as Function0<Unit>
                composer.endReplaceGroup()
                IslandStep(this.isIt, onBack, onNext)
                composer.endReplaceGroup()
            }

            9 -> {
                composer.startReplaceGroup(798601578)
                composer.startReplaceGroup(798602359)
                var remembered = composer.rememberedValue()
                if (remembered === Composer.Companion.Empty) {
                    remembered = { stepState.intValue = 10 }
                    composer.updateRememberedValue(remembered)
                }
                val onNext = remembered as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(798604987)
                var remembered2 = composer.rememberedValue()
                if (remembered2 === Composer.Companion.Empty) {
                    remembered2 = { stepState.intValue = 8 }
                    composer.updateRememberedValue(remembered2)
                }
                val onBack = remembered2 as Function0<Unit>
                composer.endReplaceGroup()
                DeviceStep(this.isIt, onBack, onNext)
                composer.endReplaceGroup()
            }

            10 -> {
                composer.startReplaceGroup(798606085)
                // Neither Optimising nor DefaultLauncherStep gets a back callback, so steps 10 and
                // 11 only move forward.
                composer.startReplaceGroup(798607355)
                var remembered = composer.rememberedValue()
                if (remembered === Composer.Companion.Empty) {
                    remembered = { stepState.intValue = 11 }
                    composer.updateRememberedValue(remembered)
                }
                val onDone = remembered as Function0<Unit>
                composer.endReplaceGroup()
                // Optimising also receives availableApps, the same list passed to IconStyleStep at
                // step 5.
                Optimising(this.isIt, availableApps, onDone)
                composer.endReplaceGroup()
            }

            11 -> {
                composer.startReplaceGroup(798608447)
                composer.startReplaceGroup(798609531)
                var remembered = composer.rememberedValue()
                if (remembered === Composer.Companion.Empty) {
                    remembered = { stepState.intValue = 12 }
                    composer.updateRememberedValue(remembered)
                }
                val onNext = remembered as Function0<Unit>
                composer.endReplaceGroup()
                DefaultLauncherStep(this.isIt, onNext)
                composer.endReplaceGroup()
            }

            else -> {
                composer.startReplaceGroup(798610726)
                composer.startReplaceGroup(798611407)
                // Rebuilt when onComplete changes, so the newest handler is the one called.
                // Otherwise the cached lambda stays.
                val invalid = composer.changed(this.onComplete)
                val remembered = composer.rememberedValue()
                val start = if (invalid || remembered === Composer.Companion.Empty) {
                    // State values are read when the user starts, not at composition, so the
                    // latest picks are passed. Argument order is style, clear, homeMode, lang, the
                    // fixed "comfortable", then theme. Any reorder must match the parameters of
                    // onComplete.
                    val created = {
                        onComplete(
                            styleState.value,
                            clearState.value,
                            homeModeState.value,
                            langState.value,
                            "comfortable",
                            themeState.value
                        )
                    }
                    composer.updateRememberedValue(created)
                    created
                } else {
                    remembered
                }
                val onStart = start as Function0<Unit>
                composer.endReplaceGroup()
                Ready(this.isIt, onStart)
                composer.endReplaceGroup()
            }
        }
    }
}
