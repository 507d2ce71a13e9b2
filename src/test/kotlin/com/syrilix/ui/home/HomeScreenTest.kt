package com.syrilix.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ApplicationProvider
import com.syrilix.MainActivity
import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import com.syrilix.model.dockList
import com.syrilix.model.folders
import com.syrilix.model.hiddenSet
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.syrilix.installLauncherApp
import org.robolectric.Shadows.shadowOf

/** The home screen as MainActivity shows it once onboarding is completed. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    private fun install(pkg: String, label: String) = installLauncherApp(ctx, pkg, label)

    private fun settings(): LauncherSettings = runBlocking { SettingsRepository(ctx).settingsFlow.first() }

    @get:Rule(order = 0)
    val setup = object : ExternalResource() {
        override fun before() {
            install("com.example.notes", "Notes")
            install("com.example.maps", "Maps")
            // No widgets, so the icons sit on the first page.
            runBlocking {
                // The whole settings are replaced: the DataStore outlives each test.
                SettingsRepository(ctx).update {
                    LauncherSettings(onboardingCompleted = true, widgetLayout = "", showWeatherCard = false,
                        showCalendarCard = false, showMusicCard = false)
                }
            }
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String) = rule.waitUntil(20_000) {
        rule.onAllNodesWithTextCount(text) > 0
    }

    @Test
    fun homeShowsAppsAndATapOpensTheAppAndIsRemembered() {
        waitFor("Notes")
        rule.onNodeWithText("Notes").performClick()
        rule.waitForIdle()
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals("com.example.notes.Main", started.component?.className)
        val recent = ctx.getSharedPreferences("void_usage", Context.MODE_PRIVATE).getString("recent_launches", "")
        assertTrue(recent!!.startsWith("com.example.notes"))
    }

    @Test
    fun anInstalledPackageAppearsOnHome() {
        waitFor("Notes")
        install("com.example.camera", "Camera")
        rule.activity.sendBroadcast(
            Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.camera")))
        waitFor("Camera")
    }

    @Test
    fun iconMenuHidesAndDocksApps() {
        waitFor("Maps")
        rule.onNodeWithText("Maps").performTouchInput { longClick() }
        rule.onNodeWithText("Add to dock").performClick()
        rule.waitUntil(20_000) { "com.example.maps" in dockList(settings()) }
        // The store is ahead of the screen: Notes is pressed once the pages have moved up.
        rule.waitForIdle()
        rule.onNodeWithText("Notes").performTouchInput { longClick() }
        rule.onNodeWithText("Hide app").performClick()
        rule.waitUntil(20_000) { "com.example.notes" in hiddenSet(settings()) }
        rule.waitUntil(20_000) { rule.onAllNodesWithTextCount("Notes") == 0 }
    }

    /** The built-in pack (the default) swaps in its own art for the apps that it knows. */
    @Test
    fun builtInPackDrawsItsArtForKnownApps() {
        waitFor("Notes")
        rule.waitUntil(20_000) {
            val notes = com.syrilix.data.AppCache.apps?.firstOrNull { it.packageName == "com.example.notes" }
            notes?.icon != null && notes.icon === com.syrilix.ui.components.CometIcons.baked["notes"]
        }
    }

    @Test
    fun editModeMakesAnAutoNamedFolderThatOpens() {
        waitFor("Notes")
        rule.onNodeWithText("Maps").performTouchInput { longClick() }
        // Editing makes the icons wobble for ever: the clock is driven by hand from here.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Edit Home Screen").performClick()
        rule.mainClock.advanceTimeBy(600)
        rule.onNodeWithText("Notes").performClick()
        rule.mainClock.advanceTimeBy(300)
        rule.onNodeWithText("Maps").performClick()
        rule.mainClock.advanceTimeBy(300)
        rule.onNodeWithText("Folder").performClick()
        rule.waitUntil(20_000) { rule.mainClock.advanceTimeBy(100); folders(settings()).size == 1 }
        val folder = folders(settings()).single()
        assertEquals(setOf("com.example.notes", "com.example.maps"), folder.pkgs.toSet())
        rule.onNodeWithText("Done").performClick()
        rule.mainClock.autoAdvance = true
        waitFor(folder.name)
        rule.onNodeWithText(folder.name).performClick()
        rule.onNodeWithText("Edit").assertIsDisplayed()
    }

    @Test
    fun searchFindsAnAppAndOpensIt() {
        waitFor("Notes")
        rule.onNodeWithText("Search").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("map")
        rule.onAllNodesWithText("Maps", useUnmergedTree = true).onLast().performClick()
        rule.waitForIdle()
        assertEquals("com.example.maps.Main", shadowOf(rule.activity).nextStartedActivity.component?.className)
    }

    @Test
    fun appLibraryListsAppsByCategory() {
        waitFor("Notes")
        rule.onRoot().performTouchInput { swipeUp() }
        waitFor("App Library")
        rule.onNodeWithText("Other").assertIsDisplayed()
    }

    private val pkgs = mapOf("Maps" to "com.example.maps", "Notes" to "com.example.notes")

    private fun center(text: String) = rule.onAllNodesWithText(text).onLast().fetchSemanticsNode().boundsInRoot.center

    /** The two apps' labels, left one first (both sit in the first row). */
    private fun leftToRight() = pkgs.keys.sortedBy { center(it).x }

    /** Holds [from] past the long-press timeout, then moves to [to] in steps and lets go. */
    private fun holdAndDrag(from: Offset, to: Offset) = rule.onRoot().performTouchInput {
        down(from)
        advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
        repeat(10) { i -> moveTo(from + (to - from) * ((i + 1) / 10f)) }
        up()
    }

    /** In edit mode a held icon follows the finger onto the next one's cell; the new order is saved. */
    @Test
    fun editModeDragMovesAnIconAndSavesTheOrder() {
        waitFor("Notes")
        val (left, right) = leftToRight()
        rule.onNodeWithText("Maps").performTouchInput { longClick() }
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Edit Home Screen").performClick()
        rule.mainClock.advanceTimeBy(600)
        holdAndDrag(center(left), center(right))
        rule.waitUntil(20_000) { rule.mainClock.advanceTimeBy(100); settings().homeOrder == "${pkgs[right]},${pkgs[left]}" }
    }

    /** An app held in the library and dropped on a home cell takes that cell; the order is saved, the dock kept. */
    @Test
    fun anAppDraggedFromTheLibraryLandsOnTheHomeCell() {
        waitFor("Notes")
        // The dock changes after home has shown; the drop must not put the old dock back.
        runBlocking { SettingsRepository(ctx).update { it.copy(dockPackages = "com.example.camera") } }
        rule.waitForIdle()
        val (left, right) = leftToRight()
        val target = center(right)
        rule.onRoot().performTouchInput { swipeUp() }
        waitFor("App Library")
        holdAndDrag(center(left), target)
        rule.waitUntil(20_000) { settings().homeOrder == "${pkgs[right]},${pkgs[left]}" }
        assertEquals(listOf("com.example.camera"), dockList(settings()))
    }

    private fun androidx.compose.ui.test.junit4.AndroidComposeTestRule<*, *>.onAllNodesWithTextCount(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
}
