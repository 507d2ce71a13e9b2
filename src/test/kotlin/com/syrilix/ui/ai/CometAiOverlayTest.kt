package com.syrilix.ui.ai

import android.provider.AlarmClock
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import ai.AiServer
import com.sun.net.httpserver.HttpServer
import com.syrilix.MainActivity
import com.syrilix.ai.CometAiApi
import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CometAiOverlayTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val repo = SettingsRepository(app)
    private lateinit var server: HttpServer

    @get:Rule(order = 0)
    val setup = object : ExternalResource() {
        override fun before() {
            server = AiServer.start(0)
            CometAiApi.serverUrl = "http://127.0.0.1:${server.address.port}/api/ai"
            runBlocking {
                repo.update { LauncherSettings(onboardingCompleted = true, widgetLayout = "", showWeatherCard = false, showCalendarCard = false, showMusicCard = false) }
            }
        }

        override fun after() = server.stop(0)
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /** From home: search's "ask AI" waits for consent, then the server's tool call runs. */
    @Test
    fun askFromSearchAfterConsentRunsTheToolAndShowsTheAnswer() {
        val q = "set a timer for 5 minutes"
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Search").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Search").performClick()
        rule.onNode(hasSetTextAction()).performTextInput(q)
        // The row under the field asks Comet AI (the last one searches the web).
        rule.onAllNodesWithText(q, useUnmergedTree = true)[1].performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Continue").fetchSemanticsNodes().isNotEmpty() }
        // Without consent nothing is sent.
        assertTrue(AiServer.seen.isEmpty())
        rule.onNodeWithText("Continue").performClick()
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Done: set timer, seconds 300.").fetchSemanticsNodes().isNotEmpty() }
        val timer = shadowOf(rule.activity).nextStartedActivity
        assertEquals(AlarmClock.ACTION_SET_TIMER, timer.action)
        assertEquals(300, timer.getIntExtra(AlarmClock.EXTRA_LENGTH, 0))
        rule.onNodeWithText("Timer 5 min").assertExists()
        // Answer actions: the voice-reply toggle (the first speaker) saves the setting.
        rule.onAllNodesWithContentDescription("Rounded.VolumeUp")[0].performClick()
        rule.waitUntil(5_000) { runBlocking { !repo.settingsFlow.first().aiVoiceReplies } }
        assertTrue(runBlocking { repo.settingsFlow.first().aiConsent })
        // Asked for one of the launcher's screens, the home screen opens it: the control center.
        rule.onNode(hasSetTextAction()).performTextInput("open the control center")
        rule.onNode(hasSetTextAction()).performImeAction()
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Control Center").fetchSemanticsNodes().isNotEmpty() }
    }

    /** While the settings' Comet AI switch is off, search offers no row that asks it. */
    @Test
    fun searchOffersNoAskAiWhileTheSwitchIsOff() {
        runBlocking { repo.update { it.copy(aiEnabled = false) } }
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Search").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Search").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("zebra")
        // The field and the web row's query: no row between them asks Comet AI.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("zebra", useUnmergedTree = true).fetchSemanticsNodes().size == 2 }
    }
}
