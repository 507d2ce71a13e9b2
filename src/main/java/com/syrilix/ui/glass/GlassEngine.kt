package com.syrilix.ui.glass

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import com.syrilix.util.CrashLog

object GlassEngine {
    @Volatile @JvmField var app: Context? = null
    @JvmField var errors = 0
    var failed by mutableStateOf(false, neverEqualPolicy())
    var safe by mutableStateOf(false, neverEqualPolicy())
    @JvmField val main = Handler(Looper.getMainLooper())

    /**
     * Reports a glass rendering error: the first one is written to the crash log, the
     * failed flag is raised on the main thread, and for the first few errors it is
     * cleared again after a delay so glass can retry.
     */
    @JvmStatic
    fun report(e: Throwable) {
        // The flag is read here but raised only later on the main thread, so errors reported
        // before that post runs are still counted.
        if (failed) {
            return
        }
        val app = GlassEngine.app
        // Only the first error is logged, and only if an app context has been set.
        if (errors == 0 && app != null) {
            runCatching { CrashLog.note(app, "Liquid Glass", e) }
        }
        errors++
        val main = GlassEngine.main
        main.post { failed = true }
        // From the fifth error on, no reset is posted and glass stays failed: errors 1 to 4 each
        // clear the flag after 1.2 s, error 5 leaves it true.
        if (errors < 5) {
            main.postDelayed({ failed = false }, 1200L)
        }
    }
}
