package com.syrilix.ui.settings

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.syrilix.MainActivity
import com.syrilix.installLauncherApp
import com.syrilix.data.SettingsRepository
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.lock.LockScreen
import com.syrilix.ui.lock.LockState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Settings and wallpapers as the app opens them: from the home screen's edit mode and the lock screen's. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsJoinsTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @get:Rule(order = 0)
    val setup = object : ExternalResource() {
        override fun before() {
            installLauncherApp(ctx, "com.example.maps", "Maps")
            ctx.getSharedPreferences("comet_looks", 0).edit().clear().putString("ids", "d_moonlit").commit()
            Looks.list = emptyList()
            runBlocking {
                SettingsRepository(ctx).update {
                    LauncherSettings(onboardingCompleted = true, widgetLayout = "", showWeatherCard = false,
                        showCalendarCard = false, showMusicCard = false)
                }
            }
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun reset() {
        LockState._locked.value = false
        LockState.editOnShow = false
    }

    private fun settings() = runBlocking { SettingsRepository(ctx).settingsFlow.first() }

    private fun homeSettingsSheet() {
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Maps").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Maps").performTouchInput { longClick() }
        // Editing makes the icons wobble for ever: the clock is driven by hand from here.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Edit Home Screen").performClick()
        rule.mainClock.advanceTimeBy(600)
        // The sheet ends editing, and the wobble with it.
        rule.onNode(hasText("Settings")).performClick()
        rule.mainClock.advanceTimeBy(600)
        rule.mainClock.autoAdvance = true
    }

    private fun until(check: () -> Boolean) = rule.waitUntil(10_000, check)

    /** From the start: edit mode's Settings, the sheet's "All settings", the hub and its About card. */
    @Test
    fun hubOpensFromTheHomeScreen() {
        homeSettingsSheet()
        rule.onNodeWithText("All settings").performClick()
        // The About card at the top of the hub opens the About page.
        until { rule.onAllNodes(hasText("CometOS", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("CometOS", substring = true)).performClick()
        until { rule.onAllNodesWithText("Tap the name to change it").fetchSemanticsNodes().isNotEmpty() }
    }

    /** From the hub: Security's switches turn the lock and fingerprint unlock on; screen-off then locks. */
    @Test
    fun hubSecuritySwitchesTurnTheLockOn() {
        homeSettingsSheet()
        rule.onNodeWithText("All settings").performClick()
        val hub = hasScrollToNodeAction() and hasAnyDescendant(hasText("Personalize"))
        until { rule.onAllNodes(hub).fetchSemanticsNodes().isNotEmpty() }
        for (title in listOf("Lock screen", "Fingerprint unlock")) {
            rule.onNode(hub).performScrollToNode(hasText(title))
            rule.onNodeWithText(title).performClick()
        }
        until { settings().lockEnabled && settings().lockFingerprint }
        rule.waitForIdle()
        rule.activity.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        // The lock face, with the fingerprint ring in place of the swipe hint.
        until { rule.onAllNodesWithContentDescription("Camera").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Swipe up to unlock").assertDoesNotExist()
    }

    /** From the start: the sheet's Columns row writes the setting that the home pages lay out by. */
    @Test
    fun homeSettingsSheetSetsColumns() {
        homeSettingsSheet()
        rule.onNodeWithText("6").performClick()
        until { settings().columns == 6 }
    }

    /** From the start: the sheet's Wallpaper opens the gallery; Set makes the look the home wallpaper. */
    @Test
    fun homeWallpaperIsSetFromTheGallery() {
        homeSettingsSheet()
        rule.onNodeWithText("Wallpaper").performClick()
        until { Looks.list.size == 2 }
        rule.onAllNodes(hasScrollToIndexAction()).onLast().performScrollToIndex(1)
        rule.mainClock.advanceTimeBy(600)
        rule.onNodeWithText("Set").performClick()
        until { settings().wallpaperPreset == "d_moonlit" }
    }

    /** From the start: the home gallery's Live pill switches the wallpaper's motion off. */
    @Test
    fun homeGalleryLiveSwitchSavesWallpaperLive() {
        homeSettingsSheet()
        rule.onNodeWithText("Wallpaper").performClick()
        until { Looks.list.size == 2 }
        rule.onNodeWithText("Live").performClick()
        until { !settings().wallpaperLive }
    }

    /** From the lock screen's edit mode: the gallery sets a look on the lock screen only. */
    @Test
    fun lockEditModeSetsTheLockWallpaper() {
        LockState.editOnShow = true
        rule.runOnUiThread {
            (rule.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView).setContent {
                LockScreen(settings(), com.syrilix.data.WeatherState.Loading, null, {}, {}, {}, NowPlayingState(), NowPlayingController(ctx))
            }
        }
        rule.onNodeWithText("Wallpaper").performClick()
        rule.waitUntil(5_000) { Looks.list.size == 2 }
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(1)
        rule.onNodeWithText("Set").performClick()
        rule.onNodeWithText("Lock screen").performClick()
        rule.waitUntil(5_000) { settings().lockWallpaper == "d_moonlit" }
        assertEquals("a_comet", settings().wallpaperPreset)
    }
}
