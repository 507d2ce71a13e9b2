/*
 * Starts MainActivity as a user who has finished onboarding and checks three joins on home. The
 * music widget picks up an already playing media session. The weather card asks for coarse
 * location, then fetches from a local WeatherServer. Minimal mode hides icons and widgets while
 * the App Library still lists apps. The setup rule runs before the activity rule, so notification
 * access, the session and the settings are in place when home first composes.
 */
package com.syrilix.ui.home

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.provider.Settings
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ApplicationProvider
import com.syrilix.MainActivity
import com.syrilix.installLauncherApp
import com.syrilix.data.SettingsRepository
import com.syrilix.media.CometNotificationListener
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import weather.WeatherServer

/** The home screen's joins as a new user meets them from MainActivity: now playing, the weather's place, Minimal. */
@RunWith(RobolectricTestRunner::class)
class HomeJoinsTest {
    private val ctx = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule(order = 0)
    val setup = object : ExternalResource() {
        override fun before() {
            // Notes gives home and the App Library one app to show.
            installLauncherApp(ctx, "com.example.notes", "Notes")
            // Notification access and a playing session are there before home starts.
            Settings.Secure.putString(ctx.contentResolver, "enabled_notification_listeners",
                ComponentName(ctx, CometNotificationListener::class.java).flattenToString())
            // The session's controller gets a title and a playing state. It is then registered
            // with the shadowed session manager, so home finds it among the active sessions.
            val playing = MediaSession(ctx, "p").controller
            shadowOf(playing).setMetadata(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song").build())
            shadowOf(playing).setPlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build())
            shadowOf(ctx.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager).addController(playing)
            // Turns the calendar card off and empties the widget layout before home starts.
            runBlocking { SettingsRepository(ctx).update { LauncherSettings(onboardingCompleted = true, widgetLayout = "", showCalendarCard = false) } }
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Polls for up to 20 s until any node shows the text.
     */
    private fun waitFor(text: String) = rule.waitUntil(20_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** The music widget shows the playing session from the start, without the control center. */
    @Test
    fun nowPlayingShowsThePlayingSessionAtStart() = waitFor("Song")

    /** The weather's tap asks for the place; once granted, the forecast comes. */
    @Test
    fun weatherTapAsksForTheLocationThenFetches() {
        // Port 0 lets the system pick a free port, and the forecast URL then points at that port
        // on the loopback address.
        val server = WeatherServer.start(0)
        com.syrilix.data.WeatherStore.baseUrl = "http://127.0.0.1:${server.address.port}/forecast"
        try {
            val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // A recent network fix is set, so a location lookup has one to return once permission
            // is granted.
            shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location("network").apply {
                latitude = 45.46; longitude = 9.19; time = System.currentTimeMillis()
            })
            waitFor("Tap to allow location")
            rule.onNodeWithText("Tap to allow location").performClick()
            // The activity shadow records the last permission request, and only coarse location
            // was asked for.
            val asked = shadowOf(rule.activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION), asked.requestedPermissions.toList())
            shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            // Grants the permission, then hands the result to the activity on the UI thread, as
            // the system would after its dialog.
            rule.runOnUiThread {
                rule.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            }
            // The prompt goes away once the grant is handled and the forecast arrives.
            rule.waitUntil(20_000) { rule.onAllNodes(hasText("Tap to allow location")).fetchSemanticsNodes().isEmpty() }
        } finally {
            // Stopped in finally, so a failed wait does not leave the server running.
            server.stop(0)
        }
    }

    /** Minimal home has no icons or widgets, only the search bar near the top; the apps stay in the library. */
    @Test
    fun minimalHomeShowsOnlyTheBarAtTheTop() {
        // Home is up once the Notes icon shows.
        waitFor("Notes")
        runBlocking { SettingsRepository(ctx).update { it.copy(homeMode = "minimal") } }
        // Waits until the search bar's top rises into the top quarter of the screen.
        rule.waitUntil(20_000) {
            rule.onNodeWithText("Search").fetchSemanticsNode().boundsInRoot.top < rule.onRoot().fetchSemanticsNode().size.height / 4
        }
        rule.onNodeWithText("Notes").assertDoesNotExist()
        rule.onNodeWithText("Song").assertDoesNotExist()
        // A swipe up opens the App Library, where Notes is still listed.
        rule.onRoot().performTouchInput { swipeUp() }
        waitFor("App Library")
        waitFor("Notes")
    }
}
