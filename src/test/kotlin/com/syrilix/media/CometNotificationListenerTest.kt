/*
 * Tests the notification listener and the now-playing controller. The listener's initial read of
 * active notifications fills the badge counts and the lock-screen list. Ongoing, group-summary,
 * secret and own-package notifications are expected to be left out. Dismissing from the list also
 * cancels the notification. The now-playing test shows that access depends on the listener being
 * enabled, and that a playing session is chosen over a paused one.
 */
package com.syrilix.media

import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CometNotificationListenerTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    /** Badges and LockNotifs are Compose state: let Compose apply the writes while this test's looper runs. */
    @After
    fun applyStateWrites() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Extra flags are ORed into the built flags. "secret" switches visibility from private to
     * secret.
     */
    private fun notif(title: String, flags: Int = 0, secret: Boolean = false) =
        Notification.Builder(ctx, "c").setContentTitle(title).setContentText("body of $title")
            .setSmallIcon(android.R.drawable.star_on)
            .setVisibility(if (secret) Notification.VISIBILITY_SECRET else Notification.VISIBILITY_PRIVATE)
            .build().apply { this.flags = this.flags or flags }

    @Test
    fun notificationsFeedBadgesAndTheLockScreen() {
        // Only create() is run here. The connection callback is invoked by hand once the
        // notifications are in place.
        val service = Robolectric.buildService(CometNotificationListener::class.java).create().get()
        val shadow = shadowOf(service)
        shadow.addActiveNotification("com.chat", 1, notif("Ann"))
        shadow.addActiveNotification("com.chat", 2, notif("Bob"))
        // The ongoing call and the group summary below are expected to count in neither badges nor
        // the lock list.
        shadow.addActiveNotification("com.chat", 3, notif("Call", Notification.FLAG_ONGOING_EVENT))
        shadow.addActiveNotification("com.chat", 4, notif("Summary", Notification.FLAG_GROUP_SUMMARY))
        // The secret notification and the launcher's own one are expected to be excluded as well.
        shadow.addActiveNotification("com.mail", 5, notif("Secret", secret = true))
        shadow.addActiveNotification(ctx.packageName, 6, notif("Own"))
        // Reading the active notifications happens on connect, so the notifications must be added
        // before this call.
        service.onListenerConnected()
        assertEquals(mapOf("com.chat" to 2), Badges.counts)
        assertEquals(setOf("Ann", "Bob"), LockNotifs.list.map { it.title }.toSet())
        val ann = LockNotifs.list.first { it.title == "Ann" }
        // Dismissing updates the lock list and also removes the notification from the service's
        // active set.
        LockNotifs.dismiss(ann)
        assertEquals(listOf("Bob"), LockNotifs.list.map { it.title })
        assertFalse(service.activeNotifications.any { it.key == ann.key })
    }

    @Test
    fun nowPlayingNeedsAccessAndFollowsThePlayingSession() {
        val controller = NowPlayingController(ctx)
        // The listener is not yet enabled, so hasAccess must be false.
        controller.refresh()
        assertFalse(controller.state.value.hasAccess)

        val listener = ComponentName(ctx, CometNotificationListener::class.java)
        // Enabling the listener through this secure setting is what grants access to media
        // sessions.
        Settings.Secure.putString(ctx.contentResolver, "enabled_notification_listeners", listener.flattenToString())
        // Builds a session controller carrying metadata and a playback state.
        fun session(tag: String, title: String, state: Int) = MediaSession(ctx, tag).controller.also {
            shadowOf(it).setMetadata(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build())
            shadowOf(it).setPlaybackState(PlaybackState.Builder().setState(state, 0, 1f).build())
        }
        val paused = session("a", "Old song", PlaybackState.STATE_PAUSED)
        val playing = session("b", "Song", PlaybackState.STATE_PLAYING)
        val msm = ctx.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
        // The paused session is added first, so picking the playing one is not just picking the
        // first.
        shadowOf(msm).addController(paused)
        shadowOf(msm).addController(playing)
        controller.refresh()
        val s = controller.state.value
        assertTrue(s.hasAccess && s.active && s.isPlaying)
        assertEquals("Song" to "Band", s.title to s.artist)
    }
}
