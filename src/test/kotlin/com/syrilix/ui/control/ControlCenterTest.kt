package com.syrilix.ui.control

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import com.syrilix.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/** J13: the control center opens, runs its tiles on the system, is edited and closes. */
@RunWith(RobolectricTestRunner::class)
class ControlCenterTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val ctrl = ControlCenterController()
    private var closed = 0

    @Before
    fun torchCamera() {
        val cam = rule.activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val c = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(cam).addCamera("0", c)
        rule.runOnUiThread {
            rule.activity.setContent {
                LaunchedEffect(Unit) { ctrl.open() }
                ControlCenterBody(null, "en", ctrl, { closed++ })
            }
        }
    }

    @Test
    fun torchTileTurnsTheTorchOnAndTheGripCloses() {
        val cam = rule.activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        rule.onNodeWithText("Control Center").assertExists()
        // The torch tile (the Focus pill also reads "Off", but is no button).
        rule.onNode(hasText("Off") and hasClickAction()).performClick()
        rule.waitForIdle()
        assertTrue(shadowOf(cam).getTorchMode("0"))
        rule.onNode(hasText("On") and hasClickAction()).assertExists()

        rule.onNodeWithContentDescription("Close").performScrollTo().performClick()
        rule.waitForIdle()
        assertEquals(1, closed)
        assertEquals(0f, ctrl.progress.value)
    }

    @Test
    fun longPressEditsAndTheAddedControlIsSaved() {
        rule.onNodeWithText("Screenshot").performTouchInput { longClick() }
        rule.onNodeWithText("Add controls").performScrollTo().assertExists()
        rule.onNodeWithContentDescription("add nfc").performScrollTo().performClick()
        rule.onNodeWithContentDescription("remove camera").performClick()
        rule.waitForIdle()
        val saved = rule.activity.getSharedPreferences("comet_cc", Context.MODE_PRIVATE).getString("tiles", null)!!.split(',')
        assertTrue("nfc" in saved)
        assertTrue("camera" !in saved)
        assertEquals(saved, savedTiles(rule.activity))
    }
}
