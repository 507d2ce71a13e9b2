package com.syrilix.ui.island

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.syrilix.media.LockNotif
import com.syrilix.media.LockNotifs
import android.os.Looper
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.syrilix.ui.fx.IslandSetupPage
import com.syrilix.util.sharedPrefs
import kotlinx.coroutines.test.TestScope
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.platform.ComposeView
import android.view.ViewGroup
import com.syrilix.MainActivity
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import com.syrilix.media.NowPlayingState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IslandTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /** MainActivity has set its content already, so the island goes into its ComposeView. */
    private fun show(content: @Composable () -> Unit) = rule.runOnUiThread {
        (rule.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView).setContent(content)
    }

    @Test
    fun expandsForNotificationsCompactsForMusicAndCollapsesAfterFiveSeconds() {
        val model = IslandModel()
        var width = 0
        show { IslandUi(model, onBounds = { _, w, _ -> width = w }, onNotifAction = {}, visible = true) }
        fun settle() { Snapshot.sendApplyNotifications(); rule.mainClock.advanceTimeBy(1_500); rule.waitForIdle() }
        rule.waitForIdle()
        // Idle: the cutout (300 px) plus the 18 dp margin (54 px) each side.
        assertEquals(408, width)
        model.flash = IAct(IKind.NOTIF, "n", "Ann", "hi", "Chat")
        rule.waitForIdle()
        // A notification always opens to the full width, less the margin: 1026 + 2 × 54.
        assertEquals(1134, width)
        // The music wave runs for ever, so time moves by hand from here.
        rule.mainClock.autoAdvance = false
        model.flash = null
        model.music = NowPlayingState(hasAccess = true, active = true, title = "Song", isPlaying = true)
        model.musicOn = true
        settle()
        // Compact: a 150 px side slot each side of the cutout.
        assertEquals(708, width)
        rule.onRoot().performTouchInput { click(Offset(540f, 75f)) }
        settle()
        assertEquals(1134, width)
        rule.mainClock.advanceTimeBy(5_000)
        settle()
        assertEquals(708, width)
    }

    /** The capsule stands inside the window that the service places at its reported left; a tapped notification opens. */
    @Test
    fun overlayKeepsTheCapsuleInItsWindowAndATappedNotificationOpens() {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        ctx.sharedPrefs("comet_island").edit().clear().putBoolean("on", true).commit()
        LockNotifs.list = emptyList()
        var window = 0 to 0
        show { IslandOverlay { left, width, _ -> window = left to width } }
        // The feed listens once the island is composed; the clock is moved by hand from there.
        rule.waitForIdle()
        rule.mainClock.autoAdvance = false
        fun settle() { Snapshot.sendApplyNotifications(); rule.mainClock.advanceTimeBy(1_000); rule.waitForIdle() }
        ctx.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED).setPackage(ctx.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        settle()
        // At 1 px a dp, a charging capsule (200 px) in the middle of its window (236 px): the label starts 18 + 6 px in.
        assertEquals(42 to 236, window)
        assertEquals(24f, rule.onNodeWithText("Charging").fetchSemanticsNode().boundsInRoot.left, 1f)
        val open = PendingIntent.getActivity(ctx, 0, Intent("com.example.OPEN_CHAT"), PendingIntent.FLAG_IMMUTABLE)
        LockNotifs.list = listOf(LockNotif("k", "com.chat", "Chat", "Bob", "hi", 0L, null, open, true))
        settle()
        rule.onNodeWithText("Bob").performClick()
        assertEquals("com.example.OPEN_CHAT", shadowOf(ctx).nextStartedActivity?.action)
    }

    @Test
    fun setupPageSwitchesTheIslandOnAndCalibratesWhileOpen() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        ctx.sharedPrefs("comet_island").edit().clear().commit()
        val model = IslandModel()
        IslandFeed(ctx, model).start(TestScope())
        assertTrue(model.hidden)
        val open = mutableStateOf(true)
        show { if (open.value) IslandSetupPage(isIt = false) {} }
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        assertFalse(model.hidden)
        rule.onNodeWithText("Try it").performScrollTo().performClick()
        assertTrue(model.calibrating)
        open.value = false
        rule.waitForIdle()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(model.calibrating)
    }
}
