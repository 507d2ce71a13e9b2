package com.syrilix.util

import android.content.Context
import android.os.SystemClock

/**
 * The app-wide uncaught-exception handler: writes the crash to CrashLog, counts startup crashes
 * for the crash-loop guard, turns the crash-report icon on, then chains to [prev].
 */
class CrashLogHandler(
    private val prev: Thread.UncaughtExceptionHandler?,
    private val appCtx: Context,
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        try { CrashLog.write(appCtx, "Launcher", t.name, e) } catch (ignored: Throwable) { }
        try {
            // A crash within the first minute counts as a startup crash.
            val startupCrash = (SystemClock.elapsedRealtime() - CrashLog.startedAt) < 60_000
            val p = appCtx.getSharedPreferences("comet_crash", Context.MODE_PRIVATE)
            p.edit()
                .putInt("startup_crashes", if (startupCrash) p.getInt("startup_crashes", 0) + 1 else 0)
                .commit()
            CrashLog.setReportIcon(appCtx, true)
        } catch (ignored: Throwable) { }
        // Chaining lets the previous handler run its usual crash handling.
        prev?.uncaughtException(t, e)
    }
}
