/*
 * Works MainActivity's home pages on a fixed 411 by 891 dp screen. It covers half-width widgets
 * side by side above the icons, edit mode's remove buttons and resize handles, app widgets hosted
 * through AppWidgetStore, and the glass tuner values GlassTuning reads back from settings. The
 * setup rule saves settings with no widgets or cards, plus one installed app, before the activity
 * starts. Tests then change settings through SettingsRepository and read them back with settings()
 * and effectiveWidgets. Edit mode keeps animating, so once in it the tests stop the compose
 * clock's auto advance and move time on by hand, even inside each waitUntil poll.
 */
package com.syrilix.ui.home

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.syrilix.MainActivity
import com.syrilix.installLauncherApp
import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import com.syrilix.model.effectiveWidgets
import com.syrilix.ui.appwidget.AppWidgetStore
import com.syrilix.ui.components.GlassTuning
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home pages' widget band and the glass tuner's saved values, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomePagesTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A getter, so each use builds a new repository on the same context.
     */
    private val repo get() = SettingsRepository(ctx)

    @get:Rule(order = 0)
    val setup = object : ExternalResource() {
        override fun before() {
            installLauncherApp(ctx, "com.example.maps", "Maps")
            // No widgets to start with; the glass tuner was left at 40% and 80%.
            runBlocking {
                repo.update {
                    LauncherSettings(onboardingCompleted = true, widgetLayout = "", showWeatherCard = false,
                        showCalendarCard = false, showMusicCard = false, glassOpacityPct = 40, glassStrengthPct = 80)
                }
            }
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The first value of settingsFlow is the settings as currently saved.
     */
    private fun settings(): LauncherSettings = runBlocking { repo.settingsFlow.first() }

    private fun waitFor(text: String) = rule.waitUntil(20_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /** Long-presses an empty spot for edit mode; the widgets' remove buttons, left to right. */
    private fun editMode(): List<Rect> {
        // A longClick with no position presses the root's centre.
        rule.onRoot().performTouchInput { longClick() }
        // Editing makes the home wobble for ever: the clock is driven by hand from here.
        rule.mainClock.autoAdvance = false
        // Lets 600 ms pass for edit mode to show before the buttons are read.
        rule.mainClock.advanceTimeBy(600)
        // Remove buttons are told apart as clickable nodes whose width and height both fall
        // between 20 and 24 dp, sorted by left edge.
        val px = with(rule.density) { 20.dp.toPx()..24.dp.toPx() }
        return rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().map { it.boundsInRoot }
            .filter { it.width in px && it.height in px }.sortedBy { it.left }
    }

    /** In edit mode, taps the remove button of the [n]th widget from the left. */
    private fun removeWidget(n: Int) {
        val button = editMode()[n]
        // Clicks by position, since the buttons are found by their bounds and not by a label.
        rule.onRoot().performTouchInput { click(button.center) }
        rule.mainClock.advanceTimeBy(600)
    }

    @Test
    fun halfWidthWidgetsSitSideBySideAboveTheIcons() {
        // Turning on both calendar and battery gives two half-width widgets.
        runBlocking { repo.update { it.copy(showCalendarCard = true, showBatteryWidget = true) } }
        waitFor("Battery")
        rule.waitForIdle()
        val battery = rule.onNodeWithText("Battery").fetchSemanticsNode().boundsInRoot
        // The calendar widget is the one clickable node with exactly the battery's size but
        // different bounds.
        val calendar = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().map { it.boundsInRoot }
            .single { it.size == battery.size && it != battery }
        assertEquals(calendar.top, battery.top)
        assertTrue(calendar.right < battery.left)
        // The battery's bottom above the Maps label's top puts the widget band above the icons.
        assertTrue(battery.bottom < rule.onNodeWithText("Maps").fetchSemanticsNode().boundsInRoot.top)
    }

    @Test
    fun aRemovedStackTakesBothMembersAway() {
        // "notes+moon" joins both into one 2x2 stack, and extraWidgets lists both members.
        runBlocking { repo.update { it.copy(widgetLayout = "notes+moon:2x2", extraWidgets = "notes,moon") } }
        rule.waitUntil(20_000) { effectiveWidgets(settings()).map { it.id } == listOf("notes+moon") }
        removeWidget(0)
        // Each poll advances the stopped clock by 100 ms. The stack's single remove button takes
        // both members away.
        rule.waitUntil(20_000) { rule.mainClock.advanceTimeBy(100); effectiveWidgets(settings()).isEmpty() }
    }

    /** Two half-width widgets side by side, the second one's handle touched first, then each grown by a row: both sizes are saved. */
    @Test
    fun resizingOneWidgetThenAnotherKeepsBoth() {
        runBlocking { repo.update { it.copy(widgetLayout = "notes:2x2,moon:2x2", extraWidgets = "notes,moon") } }
        rule.waitUntil(20_000) { effectiveWidgets(settings()).size == 2 }
        val buttons = editMode()
        // The handle sits 12dp in from the bottom-right corner of a widget 2 rows (168dp) high;
        // a remove button sits 7dp out from its widget's top-left corner.
        val handle = with(rule.density) {
            // Measured from a remove button's top-left. The buttons are one widget width plus the
            // gap apart, taking the gap as 16 dp, and the handle lies the width less 5 dp across
            // (7 dp out, then 12 dp in). Down, it lies 7 + 168 − 12 = 163 dp.
            Offset(buttons[1].left - buttons[0].left - 16.dp.toPx() - 5.dp.toPx(), 163.dp.toPx())
        }
        // A tap on a handle changes no size.
        rule.onRoot().performTouchInput { click(buttons[1].topLeft + handle) }
        // First the left widget grows to 3 rows, then the right one, and both heights must stay
        // saved.
        for ((n, sizes) in listOf(listOf(3, 2), listOf(3, 3)).withIndex()) {
            val from = buttons[n].topLeft + handle
            rule.onRoot().performTouchInput {
                down(from)
                // Dragging 92 dp in ten moves covers more than one 84 dp row (168 dp over 2 rows)
                // but less than two, so each drag adds one row.
                repeat(10) { i -> moveTo(from + Offset(0f, with(rule.density) { 92.dp.toPx() } * (i + 1) / 10f)) }
                up()
            }
            // Heights are read back from saved settings, so the first resize must survive the
            // second.
            rule.waitUntil(20_000) { rule.mainClock.advanceTimeBy(100); effectiveWidgets(settings()).map { it.h } == sizes }
        }
    }

    @Test
    fun removingOneHostedWidgetLeavesTheOtherHosted() {
        val info = AppWidgetProviderInfo().apply { provider = ComponentName("com.example.clock", "ClockWidget") }
        // Allowing binding and installing the provider let AppWidgetStore add widgets for it.
        shadowOf(AppWidgetManager.getInstance(ctx)).apply { setAllowedToBindAppWidgets(true); addInstalledProvider(info) }
        val ids = listOf(1, 2)
        for (id in ids) {
            // Each add gets the id set here, so the widgets are 1, then 2.
            shadowOf(AppWidgetStore.host(ctx)).setAppWidgetIdToAllocate(id)
            AppWidgetStore.add(rule.activity, info)
        }
        // Walks the view tree and collects the id of each AppWidgetHostView, in child order.
        fun View.hosted(): List<Int> = if (this is AppWidgetHostView) listOf(appWidgetId)
            else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).hosted() } }.orEmpty()
        rule.waitUntil(20_000) { rule.activity.window.decorView.hosted() == ids }
        removeWidget(0)
        // Both the store and the view tree keep only widget 2.
        assertEquals(ids.drop(1), AppWidgetStore.widgets.map { it.id })
        assertEquals(ids.drop(1), rule.activity.window.decorView.hosted())
    }

    @Test
    fun glassTuningIsReadBackFromTheSettingsAfterARestart() {
        // These values differ from the saved 40% and 80%, so reading the saved ones back after the
        // restart shows up.
        GlassTuning.opacity = 0f
        GlassTuning.strength = 0.5f
        rule.activityRule.scenario.recreate()
        // The saved percentages come back as fractions: 40 as 0.4 and 80 as 0.8.
        rule.waitUntil(20_000) { GlassTuning.opacity == 0.4f && GlassTuning.strength == 0.8f }
    }
}
