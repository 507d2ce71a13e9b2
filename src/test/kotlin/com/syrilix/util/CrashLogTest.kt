/*
 * Tests CrashLog: the crash handler installed by MainActivity must log a crash, chain to the
 * previous handler and count startup crashes. It must also enable CrashReportActivity and latch
 * GlassEngine.safe on a later start. The default handler, CrashLog.installed and GlassEngine.safe
 * are process-wide, so restore() resets them after each test.
 */
package com.syrilix.util

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.syrilix.CrashReportActivity
import com.syrilix.MainActivity
import com.syrilix.ui.glass.GlassEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CrashLogTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Captured at construction so restore() can put the runner's handler back.
     */
    private val original = Thread.getDefaultUncaughtExceptionHandler()

    /** Starts and closes MainActivity, letting its recomposer wind down before the test goes on. */
    private fun startMain() {
        // setup() drives the activity to resumed and close() destroys it.
        Robolectric.buildActivity(MainActivity::class.java).setup().close()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(original)
        CrashLog.installed = false
        GlassEngine.safe = false
        // Lets Compose apply that state write now, while this test's main looper still runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun crashIsLoggedAndRepeatedStartupCrashesTurnGlassOff() {
        var chained: Throwable? = null
        // Reset so that the start below installs the handler again, wrapping the test's handler
        // set on the next line.
        CrashLog.installed = false
        Thread.setDefaultUncaughtExceptionHandler { _, e -> chained = e }
        startMain()
        val boom = IllegalStateException("boom")
        // The installed handler is invoked directly; chained receiving the same exception proves
        // it forwarded to the previous handler.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), boom)
        assertEquals(boom, chained)
        CrashLog.note(ctx, "Liquid Glass", RuntimeException("survived"))
        val log = CrashLog.read(ctx)
        // Newest first: the handled fault stands above the crash.
        assertTrue(log.indexOf("Liquid Glass (handled)") in 0 until log.indexOf("· Launcher ·"))
        assertTrue("boom" in log)
        val prefs = ctx.getSharedPreferences("comet_crash", Context.MODE_PRIVATE)
        // The crash above counts as one startup crash.
        assertEquals(1, prefs.getInt("startup_crashes", 0))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            ctx.packageManager.getComponentEnabledSetting(ComponentName(ctx, CrashReportActivity::class.java)))
        CrashLog.clear(ctx)
        assertEquals("", CrashLog.read(ctx))

        // A second startup crash: the next start latches glass off for this version.
        prefs.edit().putInt("startup_crashes", 2).commit()
        startMain()
        assertTrue(GlassEngine.safe)
        // The latch stores version 1 under "safe_glass_version".
        assertEquals(1L, prefs.getLong("safe_glass_version", -1L))
    }
}
