package com.syrilix.ui.lock

import android.app.Application
import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ApplicationProvider
import com.syrilix.MainActivity
import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LockJoinTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule(order = 0)
    val setup = object : ExternalResource() {
        override fun before() {
            LockState._locked.value = false
            runBlocking {
                SettingsRepository(app).update {
                    LauncherSettings(onboardingCompleted = true, lockEnabled = true, widgetLayout = "",
                        showWeatherCard = false, showCalendarCard = false, showMusicCard = false)
                }
            }
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /** From the start: the lock shows over the home screen, swipes away and comes back on screen-off. */
    @Test
    fun lockedOverHomeAtStartSwipedAwayAndRelockedOnScreenOff() {
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Swipe up to unlock").fetchSemanticsNodes().isNotEmpty() }
        rule.onRoot().performTouchInput { swipeUp() }
        rule.waitForIdle()
        rule.onNodeWithText("Swipe up to unlock").assertDoesNotExist()
        // MainActivity's screen-off receiver relocks, since the setting reached LockState.
        rule.activity.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        rule.waitForIdle()
        rule.onNodeWithText("Swipe up to unlock").assertIsDisplayed()
    }

    /** From the start: a long press on the lock face enters the widgets' edit mode. */
    @Test
    fun longPressOnTheLockEntersEditMode() {
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Swipe up to unlock").fetchSemanticsNodes().isNotEmpty() }
        rule.onRoot().performTouchInput { longClick(percentOffset(0.5f, 0.75f)) }
        rule.onNodeWithText("Done").assertIsDisplayed()
        rule.onNodeWithText("Swipe up to unlock").assertDoesNotExist()
    }

    /** A pull from the lock's top edge opens one control center, the lock's, and none on home. */
    @Test
    fun pullOverTheLockOpensOneControlCenter() {
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Swipe up to unlock").fetchSemanticsNodes().isNotEmpty() }
        rule.onRoot().performTouchInput { swipe(Offset(width * 0.9f, 10f), Offset(width * 0.9f, height * 0.8f), 300) }
        rule.waitForIdle()
        assertEquals(1, rule.onAllNodesWithText("Control Center").fetchSemanticsNodes().size)
    }
}
