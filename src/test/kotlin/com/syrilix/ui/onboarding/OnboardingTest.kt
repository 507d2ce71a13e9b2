package com.syrilix.ui.onboarding

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.syrilix.MainActivity
import com.syrilix.data.SettingsRepository
import com.syrilix.data.VolumeKeys
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Advances the paused clock until [text] is on screen, failing after [maxMs]; [sleepMs] of real
 *  time pass with each 100 ms step, for screens that time themselves by the wall clock. */
private fun ComposeTestRule.awaitText(text: String, maxMs: Long = 20_000, sleepMs: Long = 0) {
    var waited = 0L
    while (onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().isEmpty()) {
        check(waited < maxMs) { "\"$text\" not shown after $maxMs ms: " + onAllNodes(androidx.compose.ui.test.isRoot()).onFirst().printToString(99) }
        mainClock.advanceTimeBy(100); waited += 100
        Thread.sleep(sleepMs)
    }
}

/** Waits for [text] and for the screen's slide-in to end, then taps it (scrolled into view where
 *  it scrolls) and lets the next screen settle. */
private fun ComposeTestRule.tap(text: String, maxMs: Long = 20_000, sleepMs: Long = 0) {
    awaitText(text, maxMs, sleepMs)
    mainClock.advanceTimeBy(600)
    val node = onNodeWithText(text)
    runCatching { node.performScrollTo() }
    node.performClick()
    mainClock.advanceTimeBy(1_000)
}

private fun progress(vararg values: Pair<String, Any>) {
    val p = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("comet_onboarding", Context.MODE_PRIVATE).edit()
    for ((k, v) in values) if (v is Int) p.putInt(k, v) else if (v is Boolean) p.putBoolean(k, v) else p.putString(k, v as String)
    p.commit()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OnboardingTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val repo = SettingsRepository(ApplicationProvider.getApplicationContext())

    @After
    fun reset() = runBlocking { repo.save(LauncherSettings()) }

    private fun start(): ActivityScenario<MainActivity> {
        rule.mainClock.autoAdvance = false
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /** Runs the clock until the end of onboarding is saved, then reads the settings. */
    private fun savedSettings(): LauncherSettings {
        var waited = 0L
        while (SettingsRepository.last?.onboardingCompleted != true) {
            check(waited < 10_000) { "onboardingCompleted never saved" }
            rule.mainClock.advanceTimeBy(100); Thread.sleep(10); waited += 100
        }
        return runBlocking { repo.settingsFlow.first() }
    }

    @Test
    fun firstStartWalksTheOnboardingAndSavesTheChoices() {
        val scenario = start()
        rule.tap("Next")                        // hello, after the splash
        rule.tap("I have read and agree")
        rule.tap("Agree")
        repeat(4) { rule.tap("Next") }          // the four tour pages
        rule.tap("Italiano")
        rule.tap("Avanti")
        rule.tap("Solide")
        rule.tap("Configura")
        rule.tap("Mantieni il mio sfondo attuale")
        rule.tap("Fine")
        rule.tap("Minimal")
        rule.tap("Avanti")
        rule.tap("Attiva")                      // the island guide, left with the system back
        rule.awaitText("Cosa mostra")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.tap("Avanti")                      // island; then scan, optimising, default Home
        rule.tap("Inizia", 60_000, 25)          // the optimising screen runs 7 s of real time
        val s = savedSettings()
        val d = LauncherSettings()
        assertEquals(listOf("solid", "default", false, "minimal", "it", d.wallpaperPreset, d.lockLayout),
            listOf(s.iconStyle, s.iconTone, s.glassMode, s.homeMode, s.language, s.wallpaperPreset, s.lockLayout))
        rule.mainClock.advanceTimeBy(1_000)
        rule.onNodeWithText("Inizia").assertDoesNotExist()

        // A second start goes straight past the onboarding.
        scenario.recreate()
        rule.mainClock.advanceTimeBy(1_000)
        rule.onNodeWithText("CometOS").assertDoesNotExist()
        rule.onNodeWithText("Inizia").assertDoesNotExist()
    }

    @Test
    fun resumesAtTheSavedStepWithClearIconsAndALanguageNotReady() {
        progress("step" to 12, "theme" to "", "style" to "liquid_glass", "clear" to true, "lang" to "es")
        start()
        rule.tap("Get started")
        val s = savedSettings()
        assertEquals(listOf("liquid_glass", "clear", true, "en"), listOf(s.iconStyle, s.iconTone, s.glassMode, s.language))
    }

    @Test
    fun choosingALockThemeStoresItsIdAndWalksOnToTheHomeScreen() {
        progress("step" to 6, "theme" to "")
        start()
        rule.tap("Finish")                      // the first theme shown
        rule.awaitText("Home layout")
        val prefs = ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("comet_onboarding", Context.MODE_PRIVATE)
        assertEquals(7 to "coloros", prefs.getInt("step", -1) to prefs.getString("theme", null))
        rule.tap("Next")                        // layout, then island
        rule.tap("Next")
        rule.tap("Not your phone?")             // the scan's picker: the chosen model places the volume keys
        rule.tap("Samsung")
        rule.tap("Galaxy S24")
        rule.tap("Optimise for this phone")
        assertEquals("Galaxy S24", VolumeKeys.auto(ApplicationProvider.getApplicationContext()).name)
        rule.tap("Get started", 60_000, 25)
        // The theme's wallpaper and lock layout are saved with the end of onboarding.
        val s = savedSettings()
        assertEquals("a_orbs" to "coloros", s.wallpaperPreset to s.lockLayout)
    }
}
