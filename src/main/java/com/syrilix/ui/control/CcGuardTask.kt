package com.syrilix.ui.control

import android.content.Context
import android.os.Looper
import androidx.profileinstaller.Encoding
import androidx.profileinstaller.`ProfileInstallReceiver$$ExternalSyntheticLambda0`
import com.syrilix.ui.fx.onMainError
import com.syrilix.util.CrashLog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Runnable whose work is chosen by [kind]: 0 guards the looper, 1 queues kind 2 on a
 *  single background thread, anything else writes the profile. */
internal class CcGuardTask(
    @JvmField public val context: Context,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // A crash in the loop is logged and reported, then the loop is started again.
                while (true) {
                    try {
                        // Uses the calling thread's Looper, so this task must run on a thread that
                        // already has one.
                        Looper.loop()
                    } catch (t: Throwable) {
                        runCatching { CrashLog.note(context, "Control Center", t) }
                        // When onMainError is null, only the log entry is made.
                        runCatching { onMainError?.invoke(t) }
                    }
                }
            }
            // Core size 0 and max 1 allow at most one worker; with a 0 ms keep-alive it ends once
            // the queue is empty.
            1 -> ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
                .execute(CcGuardTask(context, 2))
            else -> {
                val diagnostics = Encoding.EMPTY_DIAGNOSTICS
                val lambda = `ProfileInstallReceiver$$ExternalSyntheticLambda0`()
                Encoding.writeProfile(context, lambda, diagnostics, false)
            }
        }
    }
}
