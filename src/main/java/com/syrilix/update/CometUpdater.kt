package com.syrilix.update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.provider.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * In-app updates: reads the release feed at [feedUrl], offers a newer release, downloads and
 * checks its APK and hands it to PackageInstaller; the install result comes back as
 * com.syrilix.update.INSTALL_STATUS to [UpdateReceiver].
 */
object CometUpdater {
    /** The release feed; runs and tests point it at a stand-in on this machine. */
    @Volatile
    var feedUrl: String = System.getProperty("syrilix.update.url") ?: "http://127.0.0.1:8711/release"

    /** Automatic checks run at most this often. */
    private const val CHECK_EVERY_MS = 12 * 60 * 60 * 1000L

    const val ACTION_INSTALL_STATUS = "com.syrilix.update.INSTALL_STATUS"

    /**
     * One release from the feed: {"versionCode", "versionName", "size" (bytes), "url",
     * "sha256", "notes": {lang: text}}.
     */
    data class Release(
        val versionCode: Int,
        val versionName: String,
        val size: Long,
        val url: String,
        val sha256: String,
        val notes: Map<String, String>,
    ) {
        /** The notes in [lang], else in English, else none. */
        fun notesFor(lang: String): String = notes[lang] ?: notes["en"] ?: ""
    }

    sealed class State {
        object Idle : State()
        data class Available(val release: Release) : State()
        data class Downloading(val release: Release, val progress: Float) : State()
        data class Installing(val release: Release) : State()
        data class Failed(val release: Release) : State()
    }

    enum class CheckResult { UPDATE, UP_TO_DATE, OFFLINE }

    val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state.asStateFlow()

    /** The versionCode the banner may show; 0 while none is announced (none found, or "later"). */
    val announced = MutableStateFlow(0)

    @Volatile
    private var latest: Release? = null

    private fun prefs(ctx: Context) = ctx.getSharedPreferences("comet_update", Context.MODE_PRIVATE)

    private fun installedCode(ctx: Context): Long =
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).longVersionCode

    /**
     * Reads the feed. A newer release than the installed one becomes Available and is announced,
     * unless the user put it off with [later] and this check is not [manual].
     */
    suspend fun check(ctx: Context, manual: Boolean): CheckResult = withContext(Dispatchers.IO) {
        val release = try {
            parse(JSONObject(get(feedUrl)))
        } catch (e: IOException) {
            return@withContext CheckResult.OFFLINE
        } catch (e: org.json.JSONException) {
            return@withContext CheckResult.OFFLINE
        }
        val prefs = prefs(ctx)
        prefs.edit().putLong("last_check", System.currentTimeMillis()).apply()
        if (release.versionCode <= installedCode(ctx)) {
            latest = null
            _state.value = State.Idle
            announced.value = 0
            return@withContext CheckResult.UP_TO_DATE
        }
        latest = release
        // A download or install of this same release keeps its state.
        val cur = _state.value
        val busy = (cur is State.Downloading && cur.release == release) || (cur is State.Installing && cur.release == release)
        if (!busy) _state.value = State.Available(release)
        if (manual) prefs.edit().remove("later_code").apply()
        if (manual || prefs.getInt("later_code", 0) != release.versionCode) announced.value = release.versionCode
        CheckResult.UPDATE
    }

    /** Checks unless the last check is less than 12 hours old; null when not due. */
    suspend fun checkIfDue(ctx: Context): CheckResult? {
        val last = prefs(ctx).getLong("last_check", 0L)
        if (System.currentTimeMillis() - last < CHECK_EVERY_MS) return null
        return check(ctx, false)
    }

    fun canInstall(ctx: Context): Boolean = ctx.packageManager.canRequestPackageInstalls()

    fun openInstallPermissionSettings(ctx: Context) {
        runCatching {
            ctx.startActivity(
                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + ctx.packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /** Hides the banner for [release] until a newer one comes or the user checks by hand. */
    fun later(ctx: Context, release: Release) {
        prefs(ctx).edit().putInt("later_code", release.versionCode).apply()
        announced.value = 0
    }

    /** The release in hand: the one the state carries, else the last one the feed offered. */
    fun current(): Release? = when (val s = _state.value) {
        is State.Available -> s.release
        is State.Downloading -> s.release
        is State.Installing -> s.release
        is State.Failed -> s.release
        State.Idle -> latest
    }

    fun onInstallFailed() {
        current()?.let { _state.value = State.Failed(it) }
    }

    /**
     * Downloads the APK with progress, checks its SHA-256 against the feed and commits it to a
     * PackageInstaller session. Any failure leaves the state Failed.
     */
    suspend fun downloadAndInstall(ctx: Context, release: Release) = withContext(Dispatchers.IO) {
        _state.value = State.Downloading(release, 0f)
        try {
            val apk = File(ctx.cacheDir, "update-${release.versionCode}.apk")
            download(release, apk)
            if (release.sha256.isNotBlank() && !sha256(apk).equals(release.sha256, ignoreCase = true)) {
                apk.delete()
                throw IOException("checksum mismatch")
            }
            _state.value = State.Installing(release)
            // Recorded for the what's new shown once it is found installed ([whatsNew]).
            prefs(ctx).edit().putString("installing", json(release)).apply()
            install(ctx, apk)
        } catch (e: Exception) {
            _state.value = State.Failed(release)
        }
    }

    /**
     * The release last handed to the installer, once the app runs it (or a newer one): given once,
     * at the first start after the update; null before that and after.
     */
    fun whatsNew(ctx: Context): Release? {
        val prefs = prefs(ctx)
        val rec = prefs.getString("installing", null) ?: return null
        val release = runCatching { parse(JSONObject(rec)) }.getOrNull()
        if (release != null && release.versionCode > installedCode(ctx)) return null
        prefs.edit().remove("installing").apply()
        return release
    }

    private fun download(release: Release, to: File) {
        val conn = open(release.url)
        try {
            if (conn.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${conn.responseCode}")
            val total = conn.contentLengthLong.takeIf { it > 0 } ?: release.size
            conn.inputStream.use { input ->
                to.outputStream().use { out ->
                    val buf = ByteArray(64 * 1024)
                    var done = 0L
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        done += n
                        if (total > 0) _state.value = State.Downloading(release, (done.toFloat() / total).coerceIn(0f, 1f))
                    }
                }
            }
        } finally {
            conn.disconnect()
        }
    }

    private fun install(ctx: Context, apk: File) {
        val installer = ctx.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        params.setAppPackageName(ctx.packageName)
        params.setSize(apk.length())
        val id = installer.createSession(params)
        installer.openSession(id).use { session ->
            try {
                session.openWrite("base.apk", 0, apk.length()).use { out ->
                    apk.inputStream().use { it.copyTo(out) }
                    session.fsync(out)
                }
            } catch (e: Exception) {
                session.abandon()
                throw e
            }
            val status = PendingIntent.getBroadcast(
                ctx, id,
                Intent(ACTION_INSTALL_STATUS).setPackage(ctx.packageName),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
            )
            session.commit(status.intentSender)
        }
    }

    private fun parse(o: JSONObject): Release {
        val notes = o.optJSONObject("notes")
        return Release(
            versionCode = o.getInt("versionCode"),
            versionName = o.getString("versionName"),
            size = o.optLong("size", 0L),
            url = o.getString("url"),
            sha256 = o.optString("sha256"),
            notes = notes?.keys()?.asSequence()?.associateWith { notes.getString(it) } ?: emptyMap(),
        )
    }

    private fun json(r: Release): String = JSONObject()
        .put("versionCode", r.versionCode).put("versionName", r.versionName).put("size", r.size)
        .put("url", r.url).put("sha256", r.sha256).put("notes", JSONObject(r.notes))
        .toString()

    private fun open(url: String): HttpURLConnection =
        (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 8000
            readTimeout = 15000
        }

    private fun get(url: String): String {
        val conn = open(url)
        try {
            if (conn.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${conn.responseCode}")
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }

    private fun sha256(f: File): String {
        val md = MessageDigest.getInstance("SHA-256")
        f.inputStream().use { input ->
            val buf = ByteArray(64 * 1024)
            while (true) {
                val n = input.read(buf)
                if (n < 0) break
                md.update(buf, 0, n)
            }
        }
        return md.digest().joinToString("") { "%02x".format(it) }
    }
}
