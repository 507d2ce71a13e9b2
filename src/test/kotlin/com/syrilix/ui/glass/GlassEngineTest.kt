package com.syrilix.ui.glass

import android.content.Context
import android.os.Looper
import com.syrilix.MainActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GlassEngineTest {
    @After
    fun glassBackOn() {
        GlassEngine.errors = 0
        GlassEngine.failed = false
        GlassEngine.safe = false
    }

    @Test
    fun crashLoopLatchesGlassOffAtStart() {
        RuntimeEnvironment.getApplication().getSharedPreferences("comet_crash", Context.MODE_PRIVATE)
            .edit().putInt("startup_crashes", 2).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(GlassEngine.safe)
        assertFalse(glassBlurSupported)
        assertFalse(glassLensSupported)
    }

    @Test
    fun errorsTurnGlassOffForAWhileAndTheFifthForGood() {
        GlassEngine.errors = 0
        GlassEngine.failed = false
        val main = shadowOf(Looper.getMainLooper())
        repeat(4) {
            GlassEngine.report(IllegalStateException("draw"))
            main.idle()
            assertTrue(GlassEngine.failed)
            assertFalse(glassBlurSupported)
            main.idleFor(Duration.ofMillis(1200))
            assertFalse(GlassEngine.failed)
        }
        GlassEngine.report(IllegalStateException("draw"))
        main.idleFor(Duration.ofSeconds(5))
        assertTrue(GlassEngine.failed)
    }
}
