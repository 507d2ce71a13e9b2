/*
 * Checks how the glass effects are scaled back. The quality setting sets Perf.level, recorded
 * startup crashes set GlassEngine.safe on the next start, and reported draw errors switch glass
 * off for a while, then for good. GlassEngine's fields and Perf.level are global, so every test
 * ends by putting them and the quality setting back.
 */
package com.syrilix.ui.glass

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.syrilix.MainActivity
import com.syrilix.data.SettingsRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GlassEngineTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun glassBackOn() {
        // Reset after each test, so the next one starts with glass on and quality "auto".
        GlassEngine.errors = 0
        GlassEngine.failed = false
        GlassEngine.safe = false
        runBlocking { SettingsRepository(rule.activity).update { it.copy(quality = "auto") } }
        Perf.level = 2
    }

    /** The quality setting reaches the glass tier as the running app sees it change. */
    @Test
    fun qualitySettingSetsThePerfLevel() {
        runBlocking { SettingsRepository(rule.activity).update { it.copy(quality = "low") } }
        // Polled, since the setting reaches Perf.level only after the running app sees the change.
        rule.waitUntil(5_000) { Perf.level == 0 }
    }

    @Test
    fun crashLoopLatchesGlassOffAtStart() {
        assertTrue(glassBlurSupported)
        rule.activity.getSharedPreferences("comet_crash", Context.MODE_PRIVATE)
            .edit().putInt("startup_crashes", 2).commit()
        rule.activityRule.scenario.recreate()
        assertTrue(GlassEngine.safe)
        assertFalse(glassBlurSupported)
        assertFalse(glassLensSupported)
    }

    @Test
    fun errorsTurnGlassOffForAWhileAndTheFifthForGood() {
        val main = shadowOf(Looper.getMainLooper())
        repeat(4) {
            GlassEngine.report(IllegalStateException("draw"))
            // A report takes effect once the main looper runs.
            main.idle()
            assertTrue(GlassEngine.failed)
            assertFalse(glassBlurSupported)
            // 1200 ms later glass is back on, each of the first four times.
            main.idleFor(Duration.ofMillis(1200))
            assertFalse(GlassEngine.failed)
        }
        GlassEngine.report(IllegalStateException("draw"))
        // The fifth error leaves glass failed even 5 s later.
        main.idleFor(Duration.ofSeconds(5))
        assertTrue(GlassEngine.failed)
    }
}
