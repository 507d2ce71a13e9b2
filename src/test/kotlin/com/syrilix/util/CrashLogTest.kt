package com.syrilix.util

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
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

@RunWith(RobolectricTestRunner::class)
class CrashLogTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val original = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(original)
        CrashLog.installed = false
        GlassEngine.safe = false
    }

    @Test
    fun crashIsLoggedAndRepeatedStartupCrashesTurnGlassOff() {
        var chained: Throwable? = null
        CrashLog.installed = false
        Thread.setDefaultUncaughtExceptionHandler { _, e -> chained = e }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val boom = IllegalStateException("boom")
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), boom)
        assertEquals(boom, chained)
        CrashLog.note(ctx, "Liquid Glass", RuntimeException("survived"))
        val log = CrashLog.read(ctx)
        // Newest first: the handled fault stands above the crash.
        assertTrue(log.indexOf("Liquid Glass (handled)") in 0 until log.indexOf("· Launcher ·"))
        assertTrue("boom" in log)
        val prefs = ctx.getSharedPreferences("comet_crash", Context.MODE_PRIVATE)
        assertEquals(1, prefs.getInt("startup_crashes", 0))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            ctx.packageManager.getComponentEnabledSetting(ComponentName(ctx, CrashReportActivity::class.java)))
        CrashLog.clear(ctx)
        assertEquals("", CrashLog.read(ctx))

        // A second startup crash: the next start latches glass off for this version.
        prefs.edit().putInt("startup_crashes", 2).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(GlassEngine.safe)
        assertEquals(1L, prefs.getLong("safe_glass_version", -1L))
    }
}
