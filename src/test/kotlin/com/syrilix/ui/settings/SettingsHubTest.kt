/*
 * Robolectric tests that host SettingsScreen alone in a compose rule, backed by a real
 * SettingsRepository, and drive it as a user would. Rules run in a fixed order: the activity is
 * registered first, then the compose rule starts it, then a temporary folder is created for the
 * update test. Each test draws the hub with hub(), reaches a page through open(), and then checks
 * stored preferences, the settings flow, started intents or the text on screen. After every test,
 * default settings are written back.
 */
package com.syrilix.ui.settings

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.components.ConfirmHost
import com.syrilix.ui.lock.lockPinHash
import com.syrilix.update.CometUpdater
import com.syrilix.util.CrashLog
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import update.UpdateServer

/** The settings hub through its own entry (the home screen's SettingsOverlay opens it). */
@RunWith(RobolectricTestRunner::class)
class SettingsHubTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Order 0 puts ComponentActivity into Robolectric's package manager before the compose rule at
     * order 1 launches that activity.
     */
    @get:Rule(order = 0)
    val host = object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val rule = createComposeRule()

    /**
     * Holds the release file that the local update server serves, and is deleted after the test.
     */
    @get:Rule(order = 2)
    val dir = TemporaryFolder()

    private val repo = SettingsRepository(app)
    /**
     * Set by the wallpaper callback given to SettingsScreen. JUnit makes a new instance for each
     * test, so it always starts false.
     */
    private var pickedWallpaper = false

    /**
     * Writes default LauncherSettings after each test so changes made through the repository do
     * not reach the next test.
     */
    @After
    fun tearDown() = runBlocking { repo.save(LauncherSettings()) }

    /**
     * Reads the latest stored settings once, blocking; waitUntil polls it until an asynchronous
     * write lands.
     */
    private fun settings() = runBlocking { repo.settingsFlow.first() }

    /**
     * Nothing is drawn until the flow's first value replaces the null start. ConfirmHost sits
     * beside the screen so confirmation prompts, such as Reset's, can appear.
     */
    private fun hub() = rule.setContent {
        val s by repo.settingsFlow.collectAsState(initial = null)
        Box {
            s?.let { SettingsScreen(it, repo, {}, { pickedWallpaper = true }) }
            ConfirmHost()
        }
    }

    /**
     * Waits for the hub's scrollable list to exist, scrolls it to the title, then clicks.
     * onNodeWithText fails if the title is on screen more than once.
     */
    private fun open(title: String) {
        rule.waitUntil(5_000) { rule.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title))
        rule.onNodeWithText(title).performClick()
    }

    /** About renames the device; seven taps on the version open the easter egg. */
    @Test
    fun aboutRenamesTheDeviceAndSevenTapsOpenTheEasterEgg() {
        hub()
        open("About Phone")
        rule.onNodeWithText("robolectric").performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("  Comet Phone ")
        rule.onNodeWithText("Save").performClick()
        assertEquals("Comet Phone", app.getSharedPreferences("comet_about", 0).getString("device_name", null))
        rule.onNodeWithText("Comet Phone").assertExists()
        repeat(6) { rule.onNode(hasText("Version") and hasClickAction()).performClick() }
        // The egg's particles run every frame: the clock is moved by hand from here.
        rule.mainClock.autoAdvance = false
        rule.onNode(hasText("Version") and hasClickAction()).performClick()
        // Three seconds of manual clock time is enough for the easter egg's text to appear.
        rule.mainClock.advanceTimeBy(3_000)
        rule.onNodeWithText("Made with passion, one star at a time.").assertExists()
    }

    /** A system page opens through its intent; a reset asks, then writes the defaults. */
    @Test
    fun systemPageOpensAndResetRestoresTheLook() {
        // Non-default accent, icon style and shape give Reset something to restore.
        runBlocking { repo.update { it.copy(accentColorHex = "#FF0000", iconStyle = "solid", iconShape = "r:10") } }
        hub()
        open("Battery")
        // The Battery row starts an activity; the shadow records its intent instead of opening a
        // system page.
        assertEquals("android.intent.action.POWER_USAGE_SUMMARY", shadowOf(app).nextStartedActivity.action)
        open("Default look")
        assertEquals("#FF0000", settings().accentColorHex)
        rule.onNode(hasText("Reset") and hasClickAction()).performClick()
        // Reset runs after the confirmation, so the test polls until the default accent "#3B82F6"
        // is stored.
        rule.waitUntil(5_000) { settings().accentColorHex == "#3B82F6" }
        assertEquals("liquid_glass" to "squircle", settings().iconStyle to settings().iconShape)
        open("Wallpapers")
        assertTrue(pickedWallpaper)
    }

    /** The error report shows the crash log; Clear empties it. */
    @Test
    fun errorReportShowsAndClearsTheCrashLog() {
        CrashLog.write(app, "main", "main", IllegalStateException("glass boom"))
        hub()
        open("Error report")
        rule.onNode(hasText("glass boom", substring = true)).assertExists()
        rule.onNodeWithText("Clear").performClick()
        rule.onNodeWithText("No errors recorded 🎉").assertExists()
        assertEquals("", CrashLog.read(app))
    }

    /** The hub's check and the update page report the release the server offers. */
    @Test
    fun updateCheckFindsTheNewRelease() {
        // The release file's name carries the 1.1 that the Software Update page later shows as
        // available.
        File(dir.root, "comet-2-1.1.apk").writeBytes(ByteArray(1000))
        // Port 0 lets the system pick a free port, which is read back into the feed address.
        val server: HttpServer = UpdateServer.start(0, dir.root.toPath())
        try {
            CometUpdater.feedUrl = "http://127.0.0.1:${server.address.port}/release"
            // The updater's state is shared, so it starts from Idle here and goes back to Idle in
            // the finally block, even when an assertion fails.
            CometUpdater._state.value = CometUpdater.State.Idle
            hub()
            open("Check for updates")
            rule.waitUntil(10_000) {
                rule.onAllNodesWithText("New version available: go back to Home").fetchSemanticsNodes().isNotEmpty()
            }
            open("Software Update")
            rule.onNodeWithText("Available: CometOS 1.1").assertExists()
            rule.onNodeWithText("Download and install").assertExists()
        } finally {
            server.stop(0)
            CometUpdater._state.value = CometUpdater.State.Idle
        }
    }

    /** The AI card's key button opens the key page, which stores the key. */
    @Test
    fun aiKeyPageSavesTheKey() {
        hub()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Comet AI").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("API key").performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("AIzaTestKey")
        rule.onNodeWithText("Save").performClick()
        // The key is saved asynchronously, so the test polls the stored settings before checking
        // the card's new subtitle.
        rule.waitUntil(5_000) { settings().aiKey == "AIzaTestKey" }
        rule.onNodeWithText("With your own Gemini key").assertExists()
    }

    /** The lock's settings side: the set-up starts at the stored length; the one picked is stored with its hash. */
    @Test
    fun passcodeLengthReachesTheLockSettings() {
        // A stored five-digit passcode, so the set-up should open at length 5.
        runBlocking { repo.update { it.copy(lockPinHash = lockPinHash("24680"), lockPinLength = 5) } }
        hub()
        open("Passcode")
        // The pad's subtitle and the selector's pick both read the stored 5.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("5 digits").fetchSemanticsNodes().size == 2 }
        rule.onNodeWithText("6 digits").performClick()
        // All six digits are entered twice, once to set the code and once to confirm it, before
        // the new length and hash are stored.
        repeat(2) { "123456".forEach { d -> rule.onNode(hasText("$d") and hasClickAction()).performClick() } }
        rule.waitUntil(5_000) { settings().lockPinLength == 6 }
        assertEquals(lockPinHash("123456"), settings().lockPinHash)
    }

    /** The wallpaper and style page writes columns, icon style and the lock clock fill. */
    @Test
    fun personalizePageWritesTheLook() {
        hub()
        open("Wallpaper & style")
        // The column choice "5" sits lower on the page and is scrolled into view before the tap.
        rule.onNodeWithText("5").performScrollTo().performClick()
        rule.onNodeWithText("Glass").performClick()
        // Both writes are asynchronous, so the test waits for columns and lock clock glass
        // together.
        rule.waitUntil(5_000) { settings().columns == 5 && settings().lockClockGlass }
        rule.onNodeWithText("Wallpapers").performScrollTo().performClick()
        assertTrue(pickedWallpaper)
    }
}
