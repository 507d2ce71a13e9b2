/*
 * Checks the control center's tile specs, slider setters and close-and-launch helpers directly
 * against Robolectric's shadowed system services, without composing any UI. Tiles are built by
 * spec from a SysState and a tile id. The setters write audio, brightness and torch levels from a
 * fraction. openAndClose and globalAndClose run a ControlCenterController's progress down to 0 in
 * a TestScope while acting. The WRITE_SETTINGS grant is flipped through the AppOpsManager shadow,
 * so one test can see both the permission prompt and the write.
 */
package com.syrilix.ui.control

import android.accessibilityservice.AccessibilityService
import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.os.Process
import android.provider.Settings
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceUntilIdle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The rules the control center's tiles and sliders rest on. */
@RunWith(RobolectricTestRunner::class)
class ControlCenterRulesTest {
    /**
     * These are getters rather than stored fields, so each read fetches the application
     * Robolectric set up for the running test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val audio get() = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val cam get() = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    /** WRITE_SETTINGS is the user's grant, kept as an app op. */
    private fun canWrite(on: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, if (on) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)

    /**
     * Builds the tile for id with fixed arguments, using a fresh controller and scope unless
     * given. The !! fails the test if spec returns null for that id.
     */
    private fun tile(id: String, st: SysState?, ctrl: ControlCenterController = ControlCenterController(), scope: TestScope = TestScope()) =
        spec(false, true, false, mutableStateOf(st), app, scope, ctrl, {}, "en", mutableStateOf(false), cam, "0", audio, id)!!

    @Test
    fun tilesShowTheSystemStateAndRotationWritesOnlyWithPermission() {
        // With this state Wi-Fi reads on with the label "Home", cellular, NFC and the ringer read
        // on (the ringer mode is vibrate), and Bluetooth and rotation read off.
        val st = SysState(true, "Home", false, false, true, false, false, AudioManager.RINGER_MODE_VIBRATE, 80, false)
        assertEquals("Home", tile("wifi", st).label)
        assertTrue(tile("wifi", st).on && tile("cellular", st).on && tile("nfc", st).on && tile("ringer", st).on)
        assertFalse(tile("bluetooth", st).on || tile("rotation", st).on)

        // The state is held here so the test can see the rotation action update it after writing.
        val state = mutableStateOf<SysState?>(st)
        val rotate = spec(false, false, false, state, app, TestScope(), ControlCenterController(), {}, "en", mutableStateOf(false), cam, "0", audio, "rotation")!!
        // Without the grant, the action starts the system page for managing write settings and
        // leaves ACCELEROMETER_ROTATION at 0.
        canWrite(false)
        rotate.action()
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertEquals(0, Settings.System.getInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0))
        // Once granted, the same action writes 1 to ACCELEROMETER_ROTATION and sets autoRotate in
        // the shared state.
        canWrite(true)
        rotate.action()
        assertEquals(1, Settings.System.getInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0))
        assertTrue(state.value!!.autoRotate)
    }

    @Test
    fun slidersMapOntoSystemSteps() {
        // Volume starts at 0, so each later read shows only what setVol wrote.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val volume = mutableFloatStateOf(0f)
        val step = mutableIntStateOf(0)
        // The fraction is scaled by the maximum and rounded: with a maximum of 15, 0.5 gives 7.5,
        // which rounds to 8.
        setVol(max, volume, step, audio, 0.5f)
        assertEquals(Math.round(max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // A fraction above 1 is held to the maximum step, and the slider value is set back to 1.
        setVol(max, volume, step, audio, 7f)
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(1f, volume.floatValue)

        // Without WRITE_SETTINGS brightness asks once, then keeps quiet; with it the level is written.
        canWrite(false)
        val bri = mutableFloatStateOf(0f)
        val asked = mutableStateOf(false)
        // Two calls without the grant start only one settings page, because nextStartedActivity is
        // null on the second read. The asked flag keeps the second call quiet.
        setBri(app, "en", bri, asked, 0.4f)
        setBri(app, "en", bri, asked, 0.5f)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertEquals(null, shadowOf(app).nextStartedActivity)
        canWrite(true)
        setBri(app, "en", bri, asked, 0.4f)
        // 0.4 of the 0 to 255 brightness range is 102.
        assertEquals(102, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS))

        // The torch is called only when the strength step changes; 0 turns it off.
        shadowOf(cam).addCamera("0", org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics())
        val level = mutableFloatStateOf(0f)
        // Starting the step at -1 means the first call always differs from it and reaches the
        // camera.
        val torchStep = mutableIntStateOf(-1)
        // With 1 as the third argument, 0.7 lands on step 1 and camera "0"'s torch turns on. A
        // level of 0 then turns it off.
        setTorch(cam, "0", 1, level, torchStep, 0.7f)
        assertTrue(shadowOf(cam).getTorchMode("0"))
        assertEquals(1, torchStep.intValue)
        setTorch(cam, "0", 1, level, torchStep, 0f)
        assertFalse(shadowOf(cam).getTorchMode("0"))
    }

    @Test
    fun openAndCloseFallsBackAndGlobalActionsNeedTheService() = runBlocking<Unit> {
        // Only the second intent has an app: it is the one started, and the sheet closes.
        val handler = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "Wireless" } }
        // Only the settings intent resolves to an activity, so starting the made-up intent fails
        // and openAndClose goes on to the next one.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_WIRELESS_SETTINGS), handler)
        // With checkActivities(true), starting an intent that resolves to no activity throws
        // ActivityNotFoundException, as on a device.
        shadowOf(app).checkActivities(true)
        // snapTo suspends, hence the runBlocking around the test. A progress of 1 is the open
        // sheet that the helper must close.
        val ctrl = ControlCenterController().also { it.progress.snapTo(1f) }
        var closed = 0
        val scope = TestScope()
        openAndClose(app, scope, ctrl, { closed++ }, Intent("com.example.NONE"), Intent(Settings.ACTION_WIRELESS_SETTINGS))
        // The close runs as coroutines in the TestScope, so it finishes only once the scope is
        // advanced.
        scope.advanceUntilIdle()
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertEquals(1, closed)
        assertEquals(0f, ctrl.progress.value)
        // Checking is turned off again, so later starts in this test are not matched against
        // resolvers.
        shadowOf(app).checkActivities(false)

        // Without the service, the accessibility settings open instead of the action.
        globalAndClose(app, "en", scope, ctrl, { closed++ }, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN)
        scope.advanceUntilIdle()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).nextStartedActivity.action)

        // Creating and connecting the accessibility service is what lets globalAndClose perform
        // the action instead of opening settings.
        val controller = Robolectric.buildService(ControlCenterService::class.java).create()
        val service = controller.get()
        service.onServiceConnected()
        // The sheet is reopened, since the previous call already closed it.
        ctrl.progress.snapTo(1f)
        globalAndClose(app, "en", scope, ctrl, { closed++ }, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN)
        scope.advanceUntilIdle()
        assertEquals(0f, ctrl.progress.value)
        // The global action shows up only after the main looper runs on by 400 ms, after the sheet
        // has reached 0.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN), shadowOf(service).globalActionsPerformed)
        // Destroying the service clears ControlCenterService.instance, so it does not carry into
        // other tests.
        controller.destroy()
    }
}
