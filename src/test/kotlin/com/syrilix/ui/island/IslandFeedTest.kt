package com.syrilix.ui.island

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.test.core.app.ApplicationProvider
import com.syrilix.media.CometNotificationListener
import com.syrilix.media.LockNotifs
import com.syrilix.util.sharedPrefs
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IslandFeedTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = ctx.sharedPrefs("comet_island")

    private fun send(i: Intent) {
        ctx.sendBroadcast(i.setPackage(ctx.packageName))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun feedFlashesWhatThePrefsAllowAndPlacesTheIsland() {
        val scope = TestScope()
        val model = IslandModel()
        val feed = IslandFeed(ctx, model)
        prefs.edit().clear().putBoolean("ringer", false).commit()
        feed.start(scope)
        send(Intent(Intent.ACTION_POWER_CONNECTED))
        assertEquals(IKind.CHARGING, model.flash?.kind)
        scope.advanceTimeBy(3_001)
        scope.runCurrent()
        assertNull(model.flash)
        send(Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_VIBRATE))
        assertNull(model.flash)
        prefs.edit().putBoolean("ringer", true).commit()
        send(Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_VIBRATE))
        assertEquals(IKind.RINGER to 1, model.flash?.kind to model.flash?.mode)
        send(Intent(IslandFeed.ISLAND_CALIBRATE).putExtra("on", true))
        assertTrue(model.calibrating)
        val d = ctx.resources.displayMetrics.density
        prefs.edit().putFloat("dx", 10f).putFloat("w", 1.5f).commit()
        assertEquals(ctx.resources.displayMetrics.widthPixels / 2f + 10f * d to 150f * d, model.geo.cx to model.geo.w)
        feed.stop()
    }

    @Test
    fun listenerCallsAndNewNotificationsReachTheIsland() {
        LockNotifs.list = emptyList()
        prefs.edit().clear().commit()
        val scope = TestScope()
        val model = IslandModel()
        IslandFeed(ctx, model).start(scope)
        scope.runCurrent()
        val service = Robolectric.buildService(CometNotificationListener::class.java).create().get()
        fun n(title: String) = Notification.Builder(ctx, "c").setContentTitle(title).setSmallIcon(android.R.drawable.star_on)
        shadowOf(service).addActiveNotification("com.phone", 1, n("Ann").setCategory(Notification.CATEGORY_CALL).setOngoing(true)
            .setUsesChronometer(true).build())
        shadowOf(service).addActiveNotification("com.chat", 2, n("Bob").build())
        service.onListenerConnected()
        Snapshot.sendApplyNotifications()
        scope.runCurrent()
        assertEquals("Ann" to true, model.call?.title to model.call?.chrono)
        assertEquals(IKind.NOTIF to "Bob", model.flash?.kind to model.flash?.title)
        assertNull(model.live)
    }
}
