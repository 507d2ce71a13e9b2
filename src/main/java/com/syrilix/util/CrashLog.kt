package com.syrilix.util

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import com.syrilix.CrashReportActivity
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Persists Comet's own crashes to crash_log.txt in the app's files dir, to be
 *  read back with [read].
 *
 *  Two crash classes are recorded:
 *   - GLOBAL: an app-wide UncaughtExceptionHandler that chains to the
 *     previous handler.
 *   - NOTED: faults the app survived, recorded through [note] under a
 *     "(handled)" phase. */
object CrashLog {
    /**
     * Measured from the first access of CrashLog, so "first minute" counts from then, not from
     * process start.
     */
    val startedAt = SystemClock.elapsedRealtime()

    @Volatile var installed = false

    fun install(ctx: Context) {
        // Later calls are no-ops, so the handler is never wrapped around itself.
        if (installed) return; installed = true
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        val appCtx = ctx.applicationContext
        Thread.setDefaultUncaughtExceptionHandler(CrashLogHandler(prev, appCtx))
    }

    /** Record a fault Comet survived. Never touches the startup-crash counter
     *  or the report icon. */
    fun note(ctx: Context, where: String, e: Throwable) {
        try {
            write(ctx.applicationContext, "$where (handled)", Thread.currentThread().name, e)
        } catch (ignored: Throwable) { }
    }

    /**
     * Returns an empty string when the log is missing or unreadable.
     */
    fun read(ctx: Context): String =
        runCatching { File(ctx.filesDir, "crash_log.txt").takeIf { it.exists() }?.readText() }.getOrNull().orEmpty()

    /** Deletes the log; the report icon and the startup-crash counter stay as they are. */
    fun clear(ctx: Context) {
        runCatching { File(ctx.filesDir, "crash_log.txt").delete() }
    }

    fun write(context: Context, phase: String, thread: String, t: Throwable) {
        val sw = StringWriter(); t.printStackTrace(PrintWriter(sw))
        // Each stack trace is cut to 8,000 chars before being added.
        val header = "=== ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date())} " +
            "· Comet ${runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: "?"}" +
            " · $phase · $thread · Android ${Build.VERSION.RELEASE} · ${Build.MODEL}\n" +
            "${sw.toString().take(8000)}\n"
        val f = File(context.filesDir, "crash_log.txt")
        // Newest entry first; the whole log is capped at 24,000 chars.
        f.writeText((header + (if (f.exists()) f.readText() else "")).take(24_000), Charsets.UTF_8)
    }

    /** Enables or disables CrashReportActivity without killing the app. */
    fun setReportIcon(ctx: Context, enabled: Boolean) {
        // Failures are swallowed so a crash path is never interrupted by this call.
        runCatching {
            ctx.packageManager.setComponentEnabledSetting(
                ComponentName(ctx, CrashReportActivity::class.java),
                if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }
}
