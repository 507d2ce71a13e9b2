/*
 * Hosts the launcher's home screen. onCreate installs a crash handler, restores the saved widget
 * list, decides whether Glass runs in safe mode, and draws LauncherRoot from the settings flow
 * inside CometTheme. The screen-off receiver is registered in onPostCreate and unregistered in
 * onDestroy, with receiverRegistered keeping the two calls paired. The widget host and
 * GlassLightSource run only between onStart and onStop. Results from the widget bind and setup
 * screens either advance or cancel the widget pending in AppWidgetStore.
 */
package com.syrilix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import com.syrilix.aod.AodReceiver
import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.appwidget.AppWidgetStore
import com.syrilix.ui.appwidget.HostedWidget
import com.syrilix.ui.glass.GlassEngine
import com.syrilix.ui.glass.GlassLightSource
import com.syrilix.ui.theme.CometTheme
import com.syrilix.ui.theme.parseAccent
import com.syrilix.util.CrashLog
import com.syrilix.util.CrashLogHandler

class MainActivity : ComponentActivity() {
    /**
     * Set on register and cleared on destroy, so registerReceiver and unregisterReceiver each run
     * at most once per registration.
     */
    var receiverRegistered = false
    val screenReceiver = AodReceiver(this, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag lives on CrashLog, so a recreated activity does not wrap its own handler again;
        // the previous default handler is passed in.
        if (!CrashLog.installed) {
            CrashLog.installed = true
            Thread.setDefaultUncaughtExceptionHandler(
                CrashLogHandler(Thread.getDefaultUncaughtExceptionHandler(), applicationContext)
            )
        }
        GlassEngine.app = applicationContext
        AppWidgetStore.app = applicationContext
        // Restore the hosted widget ids with their cell sizes: entries are "id:w:h"
        // (bare ids default to 2x2).
        AppWidgetStore.widgets =
            applicationContext.getSharedPreferences("comet_appwidgets", Context.MODE_PRIVATE)
                .getString("ids", "").orEmpty()
                .split(',').mapNotNull {
                    // Example: "7:4:3" gives id 7, width 4, height 3, while "7:3" gives width 2
                    // and height 2. A width of 5 becomes 4 and a height of 0 becomes 1. An entry
                    // without a numeric id is dropped, including the empty string left when
                    // nothing was saved.
                    val p = it.split(':')
                    val id = p.getOrNull(0)?.toIntOrNull() ?: return@mapNotNull null
                    HostedWidget(
                        id,
                        (p.getOrNull(1)?.toIntOrNull() ?: 0).let { w -> if (w >= 4) 4 else 2 },
                        (p.getOrNull(2)?.toIntOrNull() ?: 2).coerceIn(1, 4),
                    )
                }
        // Crash-loop guard: after repeated startup crashes, Glass is latched off for this app
        // version. A clean minute resets the counter.
        val safe = runCatching {
            val prefs = getSharedPreferences("comet_crash", Context.MODE_PRIVATE)
            // This version code is compared against the stored safe version below.
            val version = packageManager.getPackageInfo(packageName, 0).let {
                if (Build.VERSION.SDK_INT >= 28) it.longVersionCode else @Suppress("DEPRECATION") it.versionCode.toLong()
            }
            // Latch safe mode for this build; an updated build no longer matches the stored version.
            if (prefs.getInt("startup_crashes", 0) >= 2) prefs.edit().putLong("safe_glass_version", version).commit()
            // Any exception while reading preferences or package info falls back to false, leaving
            // safe mode off.
            prefs.getLong("safe_glass_version", -1L) == version
        }.getOrDefault(false)
        GlassEngine.safe = safe
        // The crash counter is reset only a minute after startup, and apply writes it in the
        // background.
        window.decorView.postDelayed({
            runCatching { getSharedPreferences("comet_crash", Context.MODE_PRIVATE).edit().putInt("startup_crashes", 0).apply() }
        }, 60_000)
        enableEdgeToEdge()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val repository = remember { SettingsRepository(applicationContext) }
            // A default LauncherSettings is shown until the repository's flow first emits.
            val settings by repository.settingsFlow.collectAsState(LauncherSettings())
            CometTheme(parseAccent(settings.accentColorHex), settings.uiFont) {
                LauncherRoot(settings)
            }
        }
    }

    // Back does nothing on the home screen.
    override fun onBackPressed() {}

    override fun onDestroy() {
        if (receiverRegistered) {
            // Failures from unregistering are ignored, and the flag is cleared either way.
            runCatching { unregisterReceiver(screenReceiver) }
        }
        receiverRegistered = false
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (!receiverRegistered) {
                val filter = IntentFilter(Intent.ACTION_SCREEN_OFF)
                registerReceiver(screenReceiver, filter)
                receiverRegistered = true
        }
    }

    override fun onStart() {
        super.onStart()
        // Only listen while in the foreground.
        runCatching { AppWidgetStore.host(this).startListening() }
        GlassLightSource.start(this)
    }

    override fun onStop() {
        super.onStop()
        // Mirrors onStart, so the widget host and light source stop while the screen is not
        // visible.
        runCatching { AppWidgetStore.host(this).stopListening() }
        GlassLightSource.stop()
    }

    // AppWidget flow: a declined or cancelled step drops the pending id.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Nothing happens unless a widget is pending, and request codes other than the two below
        // are ignored.
        val pending = AppWidgetStore.pending ?: return
        when (requestCode) {
            // Bind step done: configure the widget if needed, else finish.
            49377 -> if (resultCode == Activity.RESULT_OK) {
                AppWidgetStore.configureOrFinish(this, pending)
            } else {
                AppWidgetStore.cancel(this)
            }
            // The widget's own setup screen finished.
            49378 -> if (resultCode == Activity.RESULT_OK) {
                AppWidgetStore.finish(pending)
            } else {
                AppWidgetStore.cancel(this)
            }
        }
    }
}
