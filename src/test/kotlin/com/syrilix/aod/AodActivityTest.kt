/*
 * Tests the full-screen clock activity in its two modes. In the mode opened with the "charge"
 * extra, it reads the battery from the sticky broadcast and closes when power is disconnected. In
 * the other mode it ignores the charger and closes only on unlock. Both tests drive the activity
 * through broadcasts and run the main looper before each assertion.
 */
package com.syrilix.aod

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AodActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Sends a broadcast, then runs the main looper so the activity's receivers have handled it
     * before the next assertion.
     */
    private fun send(action: String) {
        app.sendBroadcast(Intent(action))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun chargingScreenShowsBatteryAndClosesWhenUnplugged() {
        // Made sticky so a lookup of the current battery intent during setup finds it. A level of
        // 45 on a scale of 50 is expected to show as 90 percent.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB))
        val activity = Robolectric.buildActivity(AodActivity::class.java,
            Intent(app, AodActivity::class.java).putExtra("charge", true)).setup().get()
        val clock = shadowOf(activity).contentView as AodClockView
        assertEquals(90, clock.battery)
        assertTrue(clock.charging)
        // The test expects a USB plug to count as charging but not as fast charging.
        assertFalse(clock.fast)
        send(Intent.ACTION_POWER_DISCONNECTED)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun alwaysOnScreenIgnoresTheChargerAndClosesOnUnlock() {
        val activity = Robolectric.buildActivity(AodActivity::class.java).setup().get()
        // Without the "charge" extra, unplugging must not close the screen.
        send(Intent.ACTION_POWER_DISCONNECTED)
        assertFalse(activity.isFinishing)
        send(Intent.ACTION_USER_PRESENT)
        assertTrue(activity.isFinishing)
    }
}
