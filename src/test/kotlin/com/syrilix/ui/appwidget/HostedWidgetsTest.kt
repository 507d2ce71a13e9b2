/*
 * Tests app widgets hosted on the home pages, stored in shared preferences as comma-separated
 * "id:w:h" entries. The first test adds a widget through the home edit gallery with binding
 * allowed. It then checks the stored entry and that a host view is drawn. The other tests go
 * through the system bind screen and cover what a granted or declined bind leaves behind. A
 * restart rebuilds the widget list from the stored string.
 */
package com.syrilix.ui.appwidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.appwidget.AppWidgetHostView
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.syrilix.MainActivity
import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A hosted widget goes through the bind screen, is placed and kept as "id:w:h". */
@RunWith(RobolectricTestRunner::class)
class HostedWidgetsTest {
    /**
     * Order 0 writes the settings before the activity rule launches MainActivity.
     */
    @get:Rule(order = 0)
    val home = object : ExternalResource() {
        // Past onboarding, with no built-in widgets on the home pages.
        override fun before() = runBlocking {
            SettingsRepository(RuntimeEnvironment.getApplication()).update {
                LauncherSettings(onboardingCompleted = true, widgetLayout = "", showWeatherCard = false,
                    showCalendarCard = false, showMusicCard = false)
            }
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()
    private val ctx: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Its "ids" string is the stored widget list.
     */
    private val prefs get() = ctx.getSharedPreferences("comet_appwidgets", Context.MODE_PRIVATE)
    private val info = AppWidgetProviderInfo().apply { provider = ComponentName("com.example.clock", "ClockWidget") }

    /**
     * With binding disallowed, adding a widget must open the system bind screen.
     */
    @Before
    fun bindNeedsTheUser() {
        // The app may not bind on its own, so the system bind screen is asked.
        shadowOf(AppWidgetManager.getInstance(ctx)).setAllowedToBindAppWidgets(false)
    }

    /**
     * Returns the id allocated for the pending widget and the bind intent, so a test can answer
     * that intent as the user would.
     */
    private fun askBind(activity: Activity): Pair<Int, Intent> {
        AppWidgetStore.add(activity, info)
        val bind = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.action)
        assertEquals(AppWidgetStore.REQUEST_BIND, bind.requestCode)
        return AppWidgetStore.pending!! to bind.intent
    }

    @Test
    fun pickedFromTheHomeGalleryIsBoundStoredAndDrawn() {
        val manager = shadowOf(AppWidgetManager.getInstance(ctx))
        // This test allows binding again, so the widget is bound without the bind screen.
        manager.setAllowedToBindAppWidgets(true)
        manager.addInstalledProvider(info)
        // A long press on the home enters edit mode.
        rule.onRoot().performTouchInput { longClick() }
        // Editing makes the home wobble for ever: the clock is driven by hand from here.
        rule.mainClock.autoAdvance = false
        rule.mainClock.advanceTimeBy(600)
        rule.onNodeWithText("Widget").performClick()
        rule.mainClock.advanceTimeBy(300)
        rule.onNodeWithText("App widgets").performClick()
        // The providers load off the main thread, grouped under their app (here its package name).
        rule.waitUntil(20_000) { rule.mainClock.advanceTimeBy(100); rule.onAllNodesWithText("com.example.clock").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("com.example.clock").performClick()
        rule.mainClock.advanceTimeBy(300)
        rule.onNodeWithText("Add").performClick()
        rule.mainClock.advanceTimeBy(600)
        // A widget added from the gallery is stored as 2x1.
        val id = AppWidgetStore.widgets.single().id
        assertEquals("$id:2:1", prefs.getString("ids", null))
        // Walks the view tree depth first, collecting every hosted widget view.
        fun View.hosted(): List<AppWidgetHostView> = if (this is AppWidgetHostView) listOf(this)
            else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).hosted() } }.orEmpty()
        assertEquals(listOf(id), rule.activity.window.decorView.hosted().map { it.appWidgetId })
    }

    @Test
    fun boundWidgetIsPlacedSavedAndRestoredAtStart() {
        val (id, bind) = askBind(rule.activity)
        // Accepting the bind clears the pending widget and stores it as 2x2.
        shadowOf(rule.activity).receiveResult(bind, Activity.RESULT_OK, null)
        assertNull(AppWidgetStore.pending)
        assertEquals("$id:2:2", prefs.getString("ids", null))

        // The in-memory list is emptied so the list after recreate can only come from the stored
        // string.
        AppWidgetStore.widgets = emptyList()
        rule.activityRule.scenario.recreate()
        assertEquals(listOf(HostedWidget(id, 2, 2)), AppWidgetStore.widgets)
    }

    @Test
    fun declinedBindDropsThePendingWidget() {
        // The string holds a sized entry, an entry with no numeric id, and a bare id.
        prefs.edit().putString("ids", "7:4:3,x,9").commit()
        rule.activityRule.scenario.recreate()
        val activity = rule.activity
        // Entries without a numeric id are dropped; a bare id is 2x2.
        assertEquals(listOf(HostedWidget(7, 4, 3), HostedWidget(9, 2, 2)), AppWidgetStore.widgets)
        val (_, bind) = askBind(activity)
        // After a declined bind, the stored string is left exactly as it was, including the "x"
        // entry.
        shadowOf(activity).receiveResult(bind, Activity.RESULT_CANCELED, null)
        assertNull(AppWidgetStore.pending)
        assertEquals("7:4:3,x,9", prefs.getString("ids", null))
    }
}
