package com.syrilix.ui.control

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.AlarmClock
import android.provider.MediaStore
import android.provider.Settings

import kotlin.math.roundToInt

/**
 * System controls without root. Where the platform allows it, these are one silent tap; where the
 * OS gates it behind a user-grant, we hand off to the matching system surface. Everything degrades
 * gracefully if a service or permission is unavailable — a tile may open a sheet or do nothing,
 * never crash.
 */
class SystemControls(context: Context) {
    private val ctx: Context = context.applicationContext
    private val audio = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val camera = ctx.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    /**
     * Picks the first back-facing camera with a flash. Any camera-service error leaves torchId
     * null, so hasTorch is false and setTorch does nothing.
     */
    internal val torchId: String? = runCatching {
        camera.cameraIdList.firstOrNull { id ->
            val c = camera.getCameraCharacteristics(id)
            c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true &&
                c.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
        }
    }.getOrNull()

    val hasTorch: Boolean get() = torchId != null

    // ── Flashlight ──
    fun setTorch(on: Boolean) {
        val id = torchId ?: return
        runCatching { camera.setTorchMode(id, on) }
    }

    fun registerTorch(cb: CameraManager.TorchCallback) {
        // Callbacks arrive on the main looper, so listeners can write Compose state directly.
        runCatching { camera.registerTorchCallback(cb, Handler(Looper.getMainLooper())) }
    }

    fun unregisterTorch(cb: CameraManager.TorchCallback) {
        runCatching { camera.unregisterTorchCallback(cb) }
    }

    // ── Media volume — the stream that drives music & video, which the slider targets ──
    fun volumeFraction(): Float {
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Guards against a zero max. For example, volume 7 of max 15 gives about 0.47.
        return if (max > 0) audio.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / max else 0f
    }

    /** Set the *media* (music) volume — what music and video output, which is what the slider means. */
    fun setVolumeFraction(f: Float) {
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // For example, f = 0.5 with max 15 rounds 7.5 to 8. An out-of-range f is clamped to
        // 0..max, and flag 0 shows no system volume UI.
        val idx = (f * max).roundToInt().coerceIn(0, max)
        runCatching { audio.setStreamVolume(AudioManager.STREAM_MUSIC, idx, 0) }
    }

    // ── Brightness — silent once WRITE_SETTINGS is granted ──
    fun canWriteSettings(): Boolean = Settings.System.canWrite(ctx)

    fun brightnessFraction(): Float {
        // Assumes a 0..255 brightness scale. An unreadable setting reads as 0.5.
        val raw = runCatching { Settings.System.getInt(ctx.contentResolver, Settings.System.SCREEN_BRIGHTNESS) / 255f }
            .getOrDefault(0.5f)
        return raw.coerceIn(0f, 1f)
    }

    fun setBrightness(f: Float) {
        if (!canWriteSettings()) return
        runCatching {
            // Switches to manual mode first, otherwise automatic brightness can override the
            // written value.
            Settings.System.putInt(ctx.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
            // Clamped to at least 1, so the low end of the slider never writes 0. For example, f =
            // 0.4 gives 102.
            Settings.System.putInt(ctx.contentResolver, Settings.System.SCREEN_BRIGHTNESS, (f * 255f).roundToInt().coerceIn(1, 255))
        }
    }

    /** Opens the screen where this app can be granted permission to write system settings. */
    fun requestWriteSettings() {
        start(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:${ctx.packageName}")))
    }

    // ── Connectivity state (read-only; toggles open the matching surface) ──
    @Suppress("DEPRECATION")
    fun readConnectivity(): Connectivity {
        val wifi = runCatching {
            (ctx.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled
        }.getOrDefault(false)
        val bt = runCatching {
            (ctx.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter?.isEnabled == true
        }.getOrDefault(false)
        // A missing key reads as 0, meaning airplane mode is off.
        val air = runCatching {
            Settings.Global.getInt(ctx.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
        }.getOrDefault(false)
        return Connectivity(wifi, bt, air)
    }

    // ── Handoffs for levers the OS won't let a normal app toggle in-place ──
    fun openWifi() = start(
        if (Build.VERSION.SDK_INT >= 29) Intent(Settings.Panel.ACTION_WIFI) else Intent(Settings.ACTION_WIFI_SETTINGS)
    )
    fun openBluetooth() = start(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
    fun openAirplane() = start(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS))
    /**
     * API 29 and above opens the inline settings panel. Older versions fall back to the full
     * settings screen.
     */
    fun openMobileNetwork() = start(
        if (Build.VERSION.SDK_INT >= 29) Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY) else Intent(Settings.ACTION_WIRELESS_SETTINGS)
    )
    fun openCamera() = start(Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA))
    fun openAlarms() = start(Intent(AlarmClock.ACTION_SHOW_ALARMS))
    fun openSystemSettings() = start(Intent(Settings.ACTION_SETTINGS))

    // ── App-handoff tiles ──
    fun openCalculator() = start(
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALCULATOR),
    )
    fun openCalendar() = start(
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALENDAR),
    )
    fun openContacts() = start(Intent(Intent.ACTION_VIEW, Uri.parse("content://contacts/people")))

    // ── Quick-access panels: each opens its system surface (display, sound, battery, …) ──
    fun openDisplaySettings() = start(Intent(Settings.ACTION_DISPLAY_SETTINGS))
    fun openSoundSettings() = start(Intent(Settings.ACTION_SOUND_SETTINGS))
    fun openBatterySettings() = start(Intent(Intent.ACTION_POWER_USAGE_SUMMARY))
    fun openLocationSettings() = start(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    fun openNfcSettings() = start(Intent(Settings.ACTION_NFC_SETTINGS))
    fun openHotspot() = start(Intent(Settings.ACTION_WIRELESS_SETTINGS))
    fun openNotificationSettings() = start(
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, ctx.packageName),
    )

    private fun start(intent: Intent) {
        // Needed because ctx is the application context, which has no task of its own. A missing
        // handler activity is swallowed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { ctx.startActivity(intent) }
    }
}
