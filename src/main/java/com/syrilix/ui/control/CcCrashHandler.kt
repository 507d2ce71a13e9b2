package com.syrilix.ui.control

import android.content.Context
import com.syrilix.util.CrashLog

/** Records uncaught Control Center exceptions with the name of the failing thread. */
internal class CcCrashHandler(@JvmField public val context: Context) :
    Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, e: Throwable) {
        // runCatching keeps a failure while logging from escaping the handler itself.
        runCatching { CrashLog.note(context, "Control Center \u00b7 " + thread.name, e) }
    }
}
