/*
 * Exercises CometAssistant end to end against local HTTP servers. AiServer answers as both the
 * app's server and Gemini, and each test points CometAiApi at it. A turn goes from ask through
 * Thinking to a new last entry in messages. The tests pump the main looper with settle until the
 * phase leaves Thinking, then read that entry. CometAssistant is shared state, so setUp and
 * tearDown reset it around every test. The tests cover routing by key, error-code messages, each
 * tool branch, a model tool call, and the spoken round trip back to Listening.
 */
package com.syrilix.ai

import android.Manifest
import android.app.AppOpsManager
import android.app.Application
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Looper
import android.os.Process
import android.provider.AlarmClock
import android.speech.RecognitionService
import android.speech.tts.TextToSpeech
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.syrilix.ai.CometAssistant.Phase
import com.syrilix.model.AppCategory
import com.syrilix.model.AppInfo
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import ai.AiServer

@RunWith(RobolectricTestRunner::class)
class CometAssistantTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A fresh server is started for every test.
     */
    private lateinit var server: HttpServer
    /**
     * This holds the last screen name the AiActions callback received.
     */
    private var comet: String? = null
    private val perms = mutableListOf<String>()
    /**
     * This is the only installed app AiActions sees, so open_app can match "camera" and nothing
     * else.
     */
    private val camera = AppInfo("Camera", "com.example.camera", "com.example.camera.Main", null, AppCategory.Tools, 0L)

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port. seen is cleared so each test's list of requests
        // starts empty.
        server = AiServer.start(0)
        AiServer.seen.clear()
        val base = "http://127.0.0.1:${server.address.port}"
        // Both endpoints share one base, so every request lands on AiServer. The recorded path
        // then tells which route was taken.
        CometAiApi.serverUrl = "$base/api/ai"
        CometAiApi.googleUrl = "$base/v1beta/models"
        CometAssistant.reset()
        CometAssistant.visible = true
    }

    @After
    fun tearDown() {
        // stop(0) closes the server at once, without waiting for exchanges in progress.
        server.stop(0)
        CometAssistant.reset()
    }

    /**
     * An empty key selects the app's server route, and a non-empty key selects Gemini. The
     * AiActions callback records the screen and reports success only for "wallpapers".
     */
    private fun env(key: String = "", voice: Boolean = false) = CometAssistant.Env(
        app, "en", "en-US", voice, key, null,
        AiActions(app, listOf(camera), "en", key, null) { comet = it; it == "wallpapers" }, {}, { perms.add(it) },
    )

    /** Runs the main looper until the turn has left Thinking. */
    private fun settle() {
        // Replies come back on other threads and post to the main looper, so the loop idles it,
        // then sleeps. It gives up after 300 rounds of about 10 ms (about 3 s) without failing, so
        // a stuck turn shows up as a failed assertion later.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (CometAssistant.phase != Phase.Thinking) return
            Thread.sleep(10)
        }
    }

    private fun answer() = CometAssistant.messages.last()

    @Test
    fun personalKeyPicksGeminiOverTheAppsServer() {
        // With no key, seen records "/api/ai -": the path, then the key or "-".
        CometAssistant.ask("what time is it?", env(), false)
        settle()
        assertTrue(answer().text, answer().text.startsWith("Date and time:"))
        CometAssistant.ask("what day is it?", env("AIzaTestKey"), false)
        settle()
        assertEquals(listOf("/api/ai -", "/v1beta/models/gemini-flash-latest:generateContent AIzaTestKey"), AiServer.seen)
        assertTrue(answer().text.startsWith("Date and time:"))
        // Gemini refuses a key that isn't one: the message points to Settings.
        CometAssistant.ask("what day is it?", env("nope"), false)
        settle()
        assertTrue(answer().error)
        assertEquals("The Gemini key isn't valid. Check it in Settings.", answer().text)
    }

    @Test
    fun serverErrorCodesBecomeTheirMessages() {
        // The handler reads these captured variables on every request, so each code() call chooses
        // the reply.
        var status = 200
        var body = ""
        val fake = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        fake.createContext("/") { ex ->
            val b = body.toByteArray()
            ex.sendResponseHeaders(status, b.size.toLong())
            ex.responseBody.use { it.write(b) }
        }
        fake.start()
        val url = "http://127.0.0.1:${fake.address.port}"
        CometAiApi.serverUrl = "$url/api/ai"
        CometAiApi.googleUrl = "$url/v1beta/models"
        // code() sets the reply, calls askContent and casts its exception to AiError. A call that
        // does not throw leaves null, the cast fails, and so does the test.
        fun code(s: Int, b: String, key: String = ""): String {
            status = s; body = b
            return runCatching { askContent(JSONArray(), env(key), "") }.exceptionOrNull().let { (it as CometAiApi.AiError).code }
        }
        try {
            // The same 429 status maps to different codes depending on the error body. An HTML 502
            // maps to "server", and a 200 reply cut off for safety maps to "blocked". With a key,
            // Gemini's 400 location error maps to "region" and a bare 429 to "busy".
            assertEquals("quota", code(429, """{"error":"quota"}"""))
            assertEquals("rate_limited", code(429, """{"error":"rate_limited"}"""))
            assertEquals("not_configured", code(503, """{"error":"not_configured"}"""))
            assertEquals("server", code(502, "<html>Bad gateway</html>"))
            assertEquals("blocked", code(200, """{"candidates":[{"finishReason":"SAFETY"}]}"""))
            assertEquals("region", code(400, """{"error":{"message":"User location is not supported"}}""", "AIzaK"))
            assertEquals("busy", code(429, "{}", "AIzaK"))
            // A 2xx reply with a model turn is the content itself.
            status = 200; body = """{"candidates":[{"content":{"parts":[{"text":"hi"}]}}]}"""
            assertEquals("model", askContent(JSONArray(), env(), "").optString("role"))
        } finally {
            fake.stop(0)
        }
        // Nothing listens on port 1, so the connection fails and surfaces as "offline", both from
        // askContent and as the visible answer.
        CometAiApi.serverUrl = "http://127.0.0.1:1/api/ai"
        assertEquals("offline", runCatching { askContent(JSONArray(), env(), "") }.exceptionOrNull().let { (it as CometAiApi.AiError).code })
        CometAssistant.ask("hello", env(), false)
        settle()
        assertTrue(answer().error)
        assertEquals("Looks like you're offline. Check your connection.", answer().text)
    }

    @Test
    fun toolExecutorBranches() = runBlocking {
        val actions = env().actions
        val shadowApp = shadowOf(app)
        // open_app launches the matching app through the launcher's own launch and leaves.
        val opened = actions.run("open_app", JSONObject().put("name", "camera"))
        assertTrue(opened.leaves)
        assertEquals("com.example.camera.Main", shadowApp.nextStartedActivity.component?.className)
        val missing = actions.run("open_app", JSONObject().put("name", "Nothing"))
        assertFalse(missing.response.optBoolean("ok"))
        assertFalse(missing.chip!!.ok)
        // A number is dialled as is; a name needs the contacts permission first.
        actions.run("call", JSONObject().put("contact", "+39 333 123"))
        // The spaces are stripped and "+" is URL-encoded as %2B, so "+39 333 123" becomes
        // tel:%2B39333123.
        assertEquals("tel:%2B39333123", shadowApp.nextStartedActivity.dataString)
        // A name is not a number, so the action returns the contacts permission it needs instead
        // of dialling.
        assertEquals(Manifest.permission.READ_CONTACTS, actions.run("call", JSONObject().put("contact", "Anna")).permission)
        // Brightness asks for the write-settings grant when it is missing.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        assertEquals(Manifest.permission.WRITE_SETTINGS, actions.run("brightness", JSONObject().put("level", 40)).permission)
        // An impossible alarm time starts nothing.
        assertFalse(actions.run("set_alarm", JSONObject().put("hour", 25).put("minute", 0)).response.optBoolean("ok"))
        // Neither the invalid hour nor the earlier permission cases started anything, so the queue
        // is empty.
        assertEquals(null, shadowApp.nextStartedActivity)
        // The callback returns true for "wallpapers", so the screen opens and the action leaves.
        val screen = actions.run("comet", JSONObject().put("screen", "wallpapers"))
        assertEquals("wallpapers", comet)
        assertTrue(screen.leaves)
        // A screen the host doesn't hold is reported as not opened.
        assertFalse(actions.run("comet", JSONObject().put("screen", "settings")).response.optBoolean("ok"))
        assertEquals("unknown function nope", actions.run("nope", JSONObject()).response.optString("error"))
    }

    @Test
    fun modelToolCallIsCarriedOutAndConfirmed() {
        // AiServer replies to this question with a timer tool call: 5 minutes is started as
        // EXTRA_LENGTH 300 seconds.
        CometAssistant.ask("set a timer for 5 minutes", env(), false)
        settle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AlarmClock.ACTION_SET_TIMER, started.action)
        assertEquals(300, started.getIntExtra(AlarmClock.EXTRA_LENGTH, 0))
        assertEquals("Timer 5 min", answer().chips.single().label)
        assertEquals("Done: set timer, seconds 300.", answer().text)
        // Regenerate asks the same question again in place of its answer.
        env().regenerate()
        settle()
        assertEquals(listOf("set a timer for 5 minutes", "Done: set timer, seconds 300."), CometAssistant.messages.map { it.text })
    }

    @Test
    fun spokenAnswerReturnsToListening() {
        // Registering a RecognitionService makes speech recognition available, so after speaking,
        // the assistant can go back to listening.
        val service = ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "rec"; name = "Rec" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(RecognitionService.SERVICE_INTERFACE), service)
        CometAssistant.ask("what time is it?", env(voice = true), true)
        settle()
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // The answer is spoken only once TextToSpeech reports a successful init. After that, the
        // phase returns to Listening with the Env's "en-US" recognizer locale.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(answer().text, shadowOf(tts).lastSpokenText)
        assertEquals(Phase.Listening, CometAssistant.phase)
        assertEquals("en-US", shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).lastRecognizerIntent
            .getStringExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE))
    }
}
