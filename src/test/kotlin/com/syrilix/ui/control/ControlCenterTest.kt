/*
 * Pulls the control center down over MainActivity's home and over a LockScreen, then works it by
 * touch. The torch tile switches a shadowed camera's torch, Close dismisses the sheet, and a long
 * press opens editing only from home. A rule ordered before the activity rule adds a back camera
 * with a flash. It also saves settings that skip onboarding and have an empty widget layout, so
 * MainActivity starts straight on home. Edits are checked against the "tiles" entry of the
 * "comet_cc" preferences and against savedTiles.
 */
package com.syrilix.ui.control

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.core.app.ApplicationProvider
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.syrilix.MainActivity
import com.syrilix.data.WeatherState
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState
import com.syrilix.ui.lock.LockScreen
import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/** The control center pulled down from the home and lock screens runs its tiles on the system, is edited and closes. */
@RunWith(RobolectricTestRunner::class)
class ControlCenterTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val cam get() = ctx.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    /**
     * Order 0 runs before the activity rule at order 1, so the camera and settings exist when
     * MainActivity first reads them.
     */
    @get:Rule(order = 0)
    val setup = object : ExternalResource() {
        override fun before() {
            val c = ShadowCameraCharacteristics.newCameraCharacteristics()
            // Camera "0" is given a flash and a back-facing lens for the torch tile to find.
            shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
            shadowOf(c).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            shadowOf(cam).addCamera("0", c)
            runBlocking { SettingsRepository(ctx).update { LauncherSettings(onboardingCompleted = true, widgetLayout = "") } }
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /** Pulls the control center down from its trigger, the top edge's right part. */
    private fun pullDown() {
        // Waits up to 20 s for "Search", so home is composed before the swipe.
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Search")).fetchSemanticsNodes().isNotEmpty() }
        // The swipe starts 10 px from the top at 90% of the width and drags to 80% of the height
        // over 300 ms.
        rule.onRoot().performTouchInput { swipe(Offset(width * 0.9f, 10f), Offset(width * 0.9f, height * 0.8f), 300) }
        rule.onNodeWithText("Control Center").assertExists()
    }

    @Test
    fun pulledDownTheTorchTileTurnsTheTorchOnAndTheGripCloses() {
        pullDown()
        // The torch tile (the Focus pill also reads "Off", but is no button).
        rule.onNode(hasText("Off") and hasClickAction()).performClick()
        // Idling lets the tile's call reach the camera before the torch mode is read.
        rule.waitForIdle()
        assertTrue(shadowOf(cam).getTorchMode("0"))
        // After the click, the same tile reads "On".
        rule.onNode(hasText("On") and hasClickAction()).assertExists()

        // The Close control may lie below the visible area, hence the scroll first.
        rule.onNodeWithContentDescription("Close").performScrollTo().performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Control Center").assertDoesNotExist()
    }

    @Test
    fun lockScreenPullShowsItWithoutEditing() {
        // The lock screen is composed into the activity's existing ComposeView in place of home,
        // so the pull comes from the lock screen.
        rule.runOnUiThread {
            (rule.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView).setContent {
                LockScreen(LauncherSettings(lockEnabled = true), WeatherState.Loading, null, {}, {}, {}, NowPlayingState(), NowPlayingController(ctx))
            }
        }
        rule.onRoot().performTouchInput { swipe(Offset(width * 0.9f, 10f), Offset(width * 0.9f, height * 0.8f), 300) }
        rule.onNodeWithText("Control Center").assertExists()
        // The same long press that opens editing from home opens no editor here.
        rule.onNodeWithText("Screenshot").performTouchInput { longClick() }
        rule.onNodeWithText("Add controls").assertDoesNotExist()
    }

    @Test
    fun longPressEditsAndTheAddedControlIsSaved() {
        pullDown()
        // A long press on a tile enters edit mode, where "Add controls" and per-tile add and
        // remove buttons appear.
        rule.onNodeWithText("Screenshot").performTouchInput { longClick() }
        rule.onNodeWithText("Add controls").performScrollTo().assertExists()
        rule.onNodeWithContentDescription("add nfc").performScrollTo().performClick()
        rule.onNodeWithContentDescription("remove camera").performScrollTo().performClick()
        rule.waitForIdle()
        // The saved list is one comma-separated string under "tiles". The !! fails the test if
        // nothing was written.
        val saved = ctx.getSharedPreferences("comet_cc", Context.MODE_PRIVATE).getString("tiles", null)!!.split(',')
        assertTrue("nfc" in saved)
        assertTrue("camera" !in saved)
        // savedTiles reads back the same list in the same order.
        assertEquals(saved, savedTiles(ctx))
    }
}
