package com.syrilix.ui.control

import android.content.Context
import android.content.Intent
import com.syrilix.util.sharedPrefs

/** Control-Center prefs, stored in the "comet_cc" SharedPreferences. After each write a
 *  broadcast tells the app's own receivers that they changed. */
object CcPrefs {
    fun set(ctx: Context, triggerPos: String? = null, triggerWidth: Float? = null) {
        // Null arguments leave their keys untouched; a call with neither still commits and
        // broadcasts.
        var persist = ctx.sharedPrefs("comet_cc").edit()
        triggerPos?.let { persist = persist.putString("trigger_pos", it) }
        // Width is clamped to 0.2 to 0.9, so 1.5 is stored as 0.9.
        triggerWidth?.let { persist = persist.putFloat("trigger_w", it.coerceIn(0.2f, 0.9f)) }
        // commit() writes synchronously, so the values are saved before the broadcast goes out.
        persist.commit()
        // Best-effort only; a failed broadcast is ignored.
        runCatching { ctx.sendBroadcast(Intent("com.syrilix.CC_PREFS_CHANGED").setPackage(ctx.packageName)) }
    }
}
