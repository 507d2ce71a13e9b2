/*
 * Composes each built-in widget at the home size of 4x2 cells in English and checks a text it
 * should show. Each widget replaces the activity's content in turn. Separate tests check the
 * timer, notes and prayer widgets, which keep their state in shared preferences. The battery text
 * comes from a sticky battery broadcast, and the date texts are built from today's date.
 */
package com.syrilix.ui.components

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.dp
import com.syrilix.MainActivity
import com.syrilix.data.WeatherData
import com.syrilix.data.WeatherState
import com.syrilix.model.AppCategory
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The built-in widgets, each composed as the home screen composes it (4x2 cells, English). */
@RunWith(RobolectricTestRunner::class)
class BuiltInWidgetsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The fixed size the widgets are composed in.
     */
    private val box = Modifier.size(360.dp, 170.dp)
    /**
     * The timer and note widgets keep their values in this store.
     */
    private val prefs get() = rule.activity.getSharedPreferences("comet_widgets", Context.MODE_PRIVATE)

    /**
     * Swaps the activity's content for one widget, then waits for composition so the checks see
     * it.
     */
    private fun show(content: @Composable () -> Unit) {
        rule.activityRule.scenario.onActivity { it.setContent { content() } }
        rule.waitForIdle()
    }

    /**
     * Pairs an expected text with the widget that should show it.
     */
    private fun shows(text: String, content: @Composable () -> Unit) = text to content

    @Test
    fun eachWidgetShowsItsContent() {
        // Level 57 on a scale of 100 while charging is what the big clock's "57%" and the battery
        // widget's "Charging" are expected to show.
        rule.activity.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING),
        )
        val today = LocalDate.now()
        // The month name and year are formatted in English to match the "en" the widgets are
        // given.
        val monthYear = today.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH))
        val rome = WeatherData("Rome", 21, 20, 2, 24, 13, 50, 8, "19:40", emptyList(), emptyList(), 0L)
        val maps = AppInfo("Maps", "com.example.maps", "Main", null, AppCategory.Tools, 0L)
        val widgets = listOf(
            shows(monthYear) { DateWidget("en", 4, 2, box, null) },
            shows(monthYear) { CalendarWidget("en", 4, 2, box, null) },
            shows(today.format(DateTimeFormatter.ofPattern("LLLL", Locale.ENGLISH))) { WeekWidget("en", Color.Red, 4, 2, box, box) },
            shows("Today") { ProgressWidget("en", 4, 2, box, null) },
            shows("illuminated") { MoonWidget("en", 4, 2, box, box) },
            shows("Tokyo") { WorldClockWidget("en", true, "Asia/Tokyo", 4, 2, box, box) },
            shows("57%") { BigClockWidget("en", true, "color", 400, false, 4, 2, box) },
            shows("Charging") { BatteryWidget("en", 4, 2, box, null) },
            shows("RAM") { StorageWidget("en", 4, 2, box, null) },
            shows("Search apps, contacts, web") { SearchWidget("en", 4, 2, box, null) {} },
            shows("Torch") { ControlsWidget("en", 4, 2, box, null) },
            shows("Maps") { SuggestedAppsWidget("en", 4, 2, box, null, listOf(maps), IconStyle.SOLID, "squircle", "default") {} },
            shows("Tap to choose a photo") { PhotoWidget("en", 4, 2, box, box) },
            shows("Prayer") { PrayerWidget("en", 4, 2, box, null) },
            shows("Notes") { NotesWidget("en", 4, 2, box, null) },
            shows("5′") { TimerWidget("en", 4, 2, box, null) },
            shows("Partly cloudy") { WeatherWidget(WeatherState.Ready(rome), "en", 4, 2, {}, box, null) },
        )
        // A text may appear in several nodes, so the substring search passes if any node contains
        // it.
        for ((text, widget) in widgets) {
            show(widget)
            rule.onAllNodesWithText(text, substring = true).onFirst().assertExists()
        }
        // Without a place the weather asks for one; a tap requests it.
        var asked = 0
        // Without a place, the widget shows a prompt, and a tap calls the callback, counted in
        // "asked".
        show { WeatherWidget(WeatherState.Error("location", null), "en", 2, 1, { asked++ }, box, null) }
        rule.onNodeWithText("Tap to allow location").performClick()
        assertEquals(1, asked)
        // The liquid clock draws its digits; it composes and takes taps.
        show { LiquidClockWidget("en", true, 4, 2, box) }
        rule.onNode(hasClickAction()).assertExists()
    }

    @Test
    fun timerChipStartsACountdownAndCancelClearsIt() {
        show { TimerWidget("en", 4, 2, box, null) }
        val before = System.currentTimeMillis()
        rule.onNodeWithText("5′").performClick()
        // The 5′ chip sets a total of 300,000 ms, which is five minutes.
        assertEquals(300_000L, prefs.getLong("timer_total", 0L))
        // The end time is the start of the tap plus the total, so it is at least "before" plus
        // 300,000.
        assertTrue(prefs.getLong("timer_end", 0L) >= before + 300_000L)
        rule.onNodeWithText("Cancel").performClick()
        // A default of -1 shows that cancel writes 0 rather than removing the key.
        assertEquals(0L, prefs.getLong("timer_end", -1L))
        rule.onNodeWithText("5′").assertExists()
    }

    @Test
    fun notesAndPrayersAreKept() {
        show { NotesWidget("en", 4, 2, box, null) }
        rule.onNode(hasSetTextAction()).performTextInput("milk")
        assertEquals("milk", prefs.getString("note", null))

        val ctx = rule.activity
        val today = LocalDate.now()
        // Yesterday complete, so finishing today makes a streak of two.
        ctx.getSharedPreferences("comet_prayer", Context.MODE_PRIVATE).edit().putInt("d_${today.minusDays(1)}", 0b111).commit()
        show { PrayerWidget("en", 4, 2, box, null) }
        // Today is not yet complete, so the streak counts only yesterday.
        rule.onNodeWithText("Streak: 1 day").assertExists()
        // Tapping the three times sets all three bits for today.
        for (time in listOf("7:00", "12:00", "21:00")) rule.onNodeWithText(time).performClick()
        assertEquals(0b111, PrayerTimes.done(ctx, today))
        rule.onNodeWithText("Streak: 2 days").assertExists()
        // Untoggling one moment clears only its bit.
        PrayerTimes.setDone(ctx, today, 1, false)
        assertEquals(0b101, PrayerTimes.done(ctx, today))
        // Nothing is stored for two days ago, so the streak ending then is 0.
        assertEquals(0, prayerStreak(ctx, today.minusDays(2)))
    }
}
