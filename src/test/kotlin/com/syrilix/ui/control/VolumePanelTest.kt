/*
 * Drives ControlCenterService as an accessibility service handling the volume keys, and checks the
 * placement maths and the enabled check that decide whether and where its edge panel appears.
 * VolumePrefs holds a side and position, either custom or the automatic VolumeKeys spot. placement
 * turns a spot and a rotation into a screen edge and a fraction along it, and panelWindow turns
 * that into a window rectangle. Key handling, mute and drag are read back through the service's
 * panel.ui state and the shadowed AudioManager.
 */
package com.syrilix.ui.control

import android.content.Context
import android.graphics.Rect
import android.media.AudioManager
import android.provider.Settings
import android.view.KeyEvent
import android.view.Surface
import android.view.WindowManager
import com.syrilix.data.VolumeKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The volume keys move the media volume and bring the edge panel out beside the keys; drag, mute. */
@RunWith(RobolectricTestRunner::class)
class VolumePanelTest {
    private val ctx: Context get() = RuntimeEnvironment.getApplication()
    private val audio get() = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Builds a KeyEvent for code, with ACTION_DOWN unless told otherwise.
     */
    private fun key(code: Int, action: Int = KeyEvent.ACTION_DOWN) = KeyEvent(action, code)

    @Test
    fun volumeKeysShowThePanelAtTheCustomSpotAndTheBottomTapMutes() {
        // A custom spot on the left at half height fixes the panel's side and centre for the
        // checks below.
        VolumePrefs.setCustom(ctx, "left", 0.5f)
        // Starting at step 3 makes one press read as 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        val controller = Robolectric.buildService(ControlCenterService::class.java).create()
        val service = controller.get()
        service.onServiceConnected()
        assertFalse(service.panel.ui.shown)

        // Both the down and the up are consumed, yet the volume moves by one step only, from 3 to
        // 4.
        assertTrue(service.onKeyEvent(key(KeyEvent.KEYCODE_VOLUME_UP)))
        assertTrue(service.onKeyEvent(key(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP)))
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        val ui = service.panel.ui
        assertTrue(ui.shown)
        // right is false because the custom side is left.
        assertFalse(ui.right)
        // level is the step divided by the stream's maximum.
        assertEquals(4f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), ui.level)
        // Other keys pass on to the app.
        assertFalse(service.onKeyEvent(key(KeyEvent.KEYCODE_A)))

        // The panel window (beside the island's) hugs the left edge, centred at half the screen height.
        val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The service adds two windows, and the panel's is the only one whose width is not
        // MATCH_PARENT.
        val lp = Shadow.extract<ShadowWindowManagerImpl>(wm).views.map { it.layoutParams as WindowManager.LayoutParams }
            .single { it.width != WindowManager.LayoutParams.MATCH_PARENT }
        val h = ctx.resources.displayMetrics.heightPixels
        assertEquals(0, lp.x)
        // The window's centre, y plus half its height, lies within 1.5 px of half the screen
        // height.
        assertEquals(h / 2f, lp.y + lp.height / 2f, 1.5f)
        // FLAG_NOT_TOUCHABLE is clear, so the panel takes touches.
        assertEquals(0, lp.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        service.panel.toggleMute()
        assertTrue(ui.muted && audio.isStreamMute(AudioManager.STREAM_MUSIC))
        // Dragging the open panel up unmutes and sets the step under the finger.
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // 0.5 scales to round(max × 0.5): with a maximum of 15, 7.5 rounds to 8.
        service.panel.drag(0.5f)
        assertFalse(ui.muted || audio.isStreamMute(AudioManager.STREAM_MUSIC))
        assertEquals(Math.round(max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // A negative fraction drops the volume to 0, which the panel shows as muted.
        service.panel.drag(-1f)
        assertTrue(ui.muted)
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        // Turned off in its prefs, the panel lets the system handle the keys.
        VolumePrefs.setEnabled(ctx, false)
        // With the panel disabled, onKeyEvent returns false for the volume key.
        assertFalse(service.onKeyEvent(key(KeyEvent.KEYCODE_VOLUME_DOWN)))
        controller.destroy()
        // destroy clears the static instance.
        assertEquals(null, ControlCenterService.instance)
    }

    @Test
    fun customPositionWinsOverAutoUntilReset() {
        // Without a custom spot, VolumePrefs.spot returns the automatic spot unchanged.
        val auto = VolumeKeys.auto(ctx)
        assertEquals(auto, VolumePrefs.spot(ctx))
        VolumePrefs.setCustom(ctx, "left", 0.99f)
        val custom = VolumePrefs.spot(ctx)
        assertEquals("left", custom.side)
        // The position is capped at 0.86, so 0.99 is saved as 0.86.
        assertEquals(0.86f, custom.pos)
        assertEquals(VolumeKeys.Source.CUSTOM, custom.source)
        assertTrue(VolumePrefs.isCustom(ctx))
        VolumePrefs.resetAuto(ctx)
        assertEquals(auto, VolumePrefs.spot(ctx))
        assertFalse(VolumePrefs.isCustom(ctx))
    }

    @Test
    fun placementFollowsTheKeysAcrossRotations() {
        val spot = VolumeKeys.Spot("right", 0.3f, VolumeKeys.Source.MODEL, "Phone")
        // The screen is 1000 by 2000 px, with the keys on the right at 0.3.
        fun at(rotation: Int) = ControlCenterService.placement(spot, rotation, 1000, 2000)
        assertEquals(VolumeKeys.Edge.RIGHT, at(Surface.ROTATION_0).edge)
        // Each quarter turn moves the keys' edge on by one: right, top, left, bottom.
        assertEquals(VolumeKeys.Edge.TOP, at(Surface.ROTATION_90).edge)
        assertEquals(0.3f, at(Surface.ROTATION_90).along)
        assertEquals(VolumeKeys.Edge.LEFT, at(Surface.ROTATION_180).edge)
        // At 180 degrees the fraction runs the other way: 1 − 0.3 = 0.7.
        assertEquals(0.7f, at(Surface.ROTATION_180).along, 1e-6f)
        assertEquals(VolumeKeys.Edge.BOTTOM, at(Surface.ROTATION_270).edge)

        // On the right edge, the 200 px thickness gives x from 800 to 1000. The 300 px length is
        // centred on 0.3 × 2000 = 600, so y runs from 450 to 750.
        assertEquals(Rect(800, 450, 1000, 750), ControlCenterService.panelWindow(at(Surface.ROTATION_0), 200, 300))
        // Near an end the window stays on the screen.
        val low = VolumeKeys.Placement(VolumeKeys.Edge.BOTTOM, 0.98f, 1000, 2000)
        // Centred on 0.98 × 1000 = 980, the window would run from 830 to 1130. It is moved back to
        // end at 1000, giving 700 to 1000, and sits 200 px up from the bottom.
        assertEquals(Rect(700, 1800, 1000, 2000), ControlCenterService.panelWindow(low, 200, 300))
    }

    @Test
    fun serviceCountsAsOnOnlyWhenAccessibilityListsIt() {
        val me = "${ctx.packageName}/${ControlCenterService::class.java.name}"
        // The service's own entry is in the list, but accessibility as a whole is still off.
        Settings.Secure.putString(ctx.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.other/.Svc:$me")
        assertFalse(controlCenterOn(ctx))
        Settings.Secure.putInt(ctx.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        assertTrue(controlCenterOn(ctx))
        // With accessibility on but the service dropped from the list, it counts as off again.
        Settings.Secure.putString(ctx.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.other/.Svc")
        assertFalse(controlCenterOn(ctx))
    }
}
