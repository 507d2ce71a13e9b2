package com.syrilix.ui.island

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import android.content.Context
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
