package com.syrilix.ui.ai

import android.content.ComponentName
import android.provider.AlarmClock
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import ai.AiServer
import com.sun.net.httpserver.HttpServer
import com.syrilix.ai.CometAiApi
import com.syrilix.ai.CometAssistant
import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.components.Backdrop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CometAiOverlayTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    // The overlay's own entry until the home screen opens it: hosted in a plain activity.
    @get:Rule(order = 0)
    val host = object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val rule = createComposeRule()
    private val repo = SettingsRepository(app)
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        server = AiServer.start(0)
        AiServer.seen.clear()
        CometAiApi.serverUrl = "http://127.0.0.1:${server.address.port}/api/ai"
        CometAssistant.reset()
    }

    @After
    fun tearDown() = runBlocking {
        server.stop(0)
        CometAssistant.reset()
        repo.save(LauncherSettings())
    }

    /** Search's "ask AI": the question waits for consent, then the server's tool call runs. */
    @Test
    fun askByTextAfterConsentRunsTheToolAndShowsTheAnswer() {
        rule.setContent {
            val s by repo.settingsFlow.collectAsState(initial = null)
            s?.let {
                CometAiOverlay(true, false, "set a timer for 5 minutes", it, repo, emptyList(), Backdrop.heavy, null, {}, {})
            }
        }
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Continue").fetchSemanticsNodes().isNotEmpty() }
        // Without consent nothing is sent.
        assertTrue(AiServer.seen.isEmpty())
        rule.onNodeWithText("Continue").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Done: set timer, seconds 300.").fetchSemanticsNodes().isNotEmpty() }
        val timer = shadowOf(app).nextStartedActivity
        assertEquals(AlarmClock.ACTION_SET_TIMER, timer.action)
        assertEquals(300, timer.getIntExtra(AlarmClock.EXTRA_LENGTH, 0))
        rule.onNodeWithText("Timer 5 min").assertExists()
        assertTrue(runBlocking { repo.settingsFlow.first().aiConsent })
        // Answer actions: the voice-reply toggle (the first speaker) saves the setting.
        rule.onAllNodesWithContentDescription("Rounded.VolumeUp")[0].performClick()
        rule.waitUntil(5_000) { runBlocking { !repo.settingsFlow.first().aiVoiceReplies } }
        assertFalse(runBlocking { repo.settingsFlow.first().aiVoiceReplies })
    }
}
