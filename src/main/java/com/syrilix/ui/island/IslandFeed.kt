package com.syrilix.ui.island

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Build
import androidx.compose.runtime.snapshotFlow
import com.syrilix.media.LockNotifs
import com.syrilix.media.NowPlayingController
import com.syrilix.util.sharedPrefs
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fills [model] for the overlay that draws the island: music from the media sessions
 * ([controller]), calls and timers from the notification listener ([IslandBus]), a flash for
 * each new notification ([LockNotifs]), for the charger, the ringer mode and a Bluetooth device
 * connecting. The island's prefs (comet_island) place it ("dx", "dy" in dp, "w", "h" as scales),
 * switch it on ("on"), hide it while idle ("hide_idle") and say what it shows ("music", "calls", "timers", "notifs",
 * "charging", "ringer", "bt", all on until set). ISLAND_CALIBRATE ("on") shows the calibration
 * outline; ISLAND_EVENT with type "demo" flashes a sample notification.
 */
class IslandFeed(context: Context, val model: IslandModel) {
    private val ctx = context.applicationContext
    /** The media sessions: the island shows them and its music controls drive them. */
    val controller = NowPlayingController(ctx)
    private val prefs = ctx.sharedPrefs("comet_island")
    private var scope: CoroutineScope? = null
    private var flashJob: Job? = null
    private val seen = HashSet<String>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context?, i: Intent?) {
            when (i?.action) {
                Intent.ACTION_POWER_CONNECTED -> if (shows("charging")) flash(IAct(IKind.CHARGING, "charging", level = batteryLevel()), 3_000)
                AudioManager.RINGER_MODE_CHANGED_ACTION -> if (shows("ringer")) {
                    flash(IAct(IKind.RINGER, "ringer", mode = i.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL)), 2_400)
                }
                BluetoothDevice.ACTION_ACL_CONNECTED -> if (shows("bt")) {
                    @Suppress("DEPRECATION")
                    val device = i.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    val name = runCatching { device?.name }.getOrNull() ?: "Bluetooth"
                    flash(IAct(IKind.BT, "bt", name), 3_000)
                }
                ISLAND_CALIBRATE -> {
                    model.calibrating = i.getBooleanExtra("on", false)
                    if (!model.calibrating) prefs.edit().putBoolean("calibrate", false).apply()
                }
                ISLAND_EVENT -> if (i.getStringExtra("type") == "demo") {
                    val it = Locale.getDefault().language == "it"
                    flash(IAct(IKind.NOTIF, "demo", "CometOS",
                        if (it) "La tua Dynamic Island è pronta" else "Your Dynamic Island is ready", "CometOS"), 3_400)
                }
            }
        }
    }

    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> applyPrefs() }

    /** Starts feeding [model] in [scope]; [stop] ends it. */
    fun start(scope: CoroutineScope) {
        this.scope = scope
        applyPrefs()
        prefs.registerOnSharedPreferenceChangeListener(prefsListener)
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(AudioManager.RINGER_MODE_CHANGED_ACTION)
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            addAction(ISLAND_CALIBRATE)
            addAction(ISLAND_EVENT)
        }
        // The island's own broadcasts are sent with setPackage, so the receiver need not be exported.
        if (Build.VERSION.SDK_INT >= 33) ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else @Suppress("UnspecifiedRegisterReceiverFlag") ctx.registerReceiver(receiver, filter)
        controller.refresh()
        scope.launch { controller.state.collect { model.music = it; model.musicOn = shows("music") } }
        scope.launch { IslandBus.call.collect { model.call = it?.takeIf { shows("calls") } } }
        scope.launch { IslandBus.live.collect { model.live = it?.takeIf { shows("timers") } } }
        // Notifications already there when the feed starts are not news.
        seen.addAll(LockNotifs.list.map { it.key })
        scope.launch {
            snapshotFlow { LockNotifs.list }.collect { list ->
                val fresh = list.firstOrNull { it.key !in seen }
                seen.addAll(list.map { it.key })
                if (fresh != null && shows("notifs")) {
                    flash(IAct(IKind.NOTIF, "n_${fresh.key}", fresh.title, fresh.text, fresh.app, fresh.pkg, fresh.icon,
                        whenMs = fresh.time, open = fresh.intent), 4_000)
                }
            }
        }
    }

    fun stop() {
        runCatching { ctx.unregisterReceiver(receiver) }
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener)
        controller.detach()
        scope = null
    }

    /** Shows [act] in place of everything else for [ms], unless another flash replaces it. */
    private fun flash(act: IAct, ms: Long) {
        val s = scope ?: return
        flashJob?.cancel()
        model.flash = act
        flashJob = s.launch {
            delay(ms)
            if (model.flash?.key == act.key) { model.flash = null; model.expanded = false }
        }
    }

    private fun shows(key: String) = prefs.getBoolean(key, true)

    private fun batteryLevel(): Int {
        val i = ctx.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return -1
        val level = i.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = i.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        return if (level >= 0 && scale > 0) level * 100 / scale else -1
    }

    /** Places the island from the prefs around the default cutout (10 dp down, 100 × 30 dp); reads on, hide_idle and calibrate. */
    private fun applyPrefs() {
        val m = ctx.resources.displayMetrics
        val d = m.density
        val screenW = m.widthPixels.toFloat()
        model.geo = IGeo(
            screenW / 2f + prefs.getFloat("dx", 0f) * d,
            (10f + prefs.getFloat("dy", 0f)) * d,
            100f * prefs.getFloat("w", 1f) * d,
            30f * prefs.getFloat("h", 1f) * d,
            screenW, d,
        )
        model.hideIdle = prefs.getBoolean("hide_idle", false)
        // Switched off in its settings ("on"), the island is hidden.
        model.hidden = !prefs.getBoolean("on", false)
        // "Try it" in the set-up asks for the calibration outline.
        if (prefs.getBoolean("calibrate", false)) model.calibrating = true
        model.musicOn = shows("music")
    }

    companion object {
        const val ISLAND_CALIBRATE = "com.syrilix.ISLAND_CALIBRATE"
        const val ISLAND_EVENT = "com.syrilix.ISLAND_EVENT"
    }
}
