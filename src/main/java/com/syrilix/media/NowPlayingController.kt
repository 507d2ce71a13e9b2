package com.syrilix.media

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Bridges the OS media session to the launcher UI. Needs notification access for
 * [CometNotificationListener], which is what grants access to the active media sessions.
 *
 * Picks the most relevant session (a playing one wins; otherwise the last one we used; otherwise
 * any with metadata) and mirrors its metadata/state into [state]. Album art is rescaled and its
 * colour averaged once per artwork bitmap so the UI can be tinted to match.
 */
class NowPlayingController(context: Context) {
    private val context = context.applicationContext
    private val sessionManager =
        this.context.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
    private val listenerComponent = ComponentName(this.context, CometNotificationListener::class.java)
    private val main = Handler(Looper.getMainLooper())

    private val _state = MutableStateFlow(
        NowPlayingState(
            hasAccess = NotificationManagerCompat.getEnabledListenerPackages(this.context)
                .contains(this.context.packageName)
        )
    )
    val state: StateFlow<NowPlayingState> = _state.asStateFlow()

    private var tracked: List<MediaController> = emptyList()
    private var chosen: MediaController? = null
    private var listening = false
    private var retryScheduled = false
    private val retry = Runnable { retryScheduled = false; refresh() }

    // Cached per-track artwork so it isn't re-rescaled / re-averaged on every playback tick.
    private var cachedArtSource: Bitmap? = null
    private var cachedArt: ImageBitmap? = null
    private var cachedTint: Color = Color.White

    private val sessionsListener = MediaSessionManager.OnActiveSessionsChangedListener { list ->
        onSessions(list ?: emptyList())
    }

    private val callback = object : MediaController.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackState?) = reselect()

        override fun onMetadataChanged(metadata: MediaMetadata?) = reselect()

        override fun onSessionDestroyed() {
            // Pick up the next session rather than going dark.
            refresh()
        }
    }

    /** Re-read sessions. Call whenever access may have just been granted. */
    fun refresh() {
        val access = NotificationManagerCompat.getEnabledListenerPackages(context)
            .contains(context.packageName)
        // Without notification access everything is reset, including hasAccess, so the UI can
        // prompt for it.
        if (!access) {
            detach()
            _state.value = NowPlayingState()
            return
        }
        try {
            // Register the listener once per attach.
            if (!listening) {
                sessionManager.addOnActiveSessionsChangedListener(
                    sessionsListener, listenerComponent, main
                )
                // Guards against registering the listener twice; detach clears it so the next
                // refresh registers again.
                listening = true
            }
            onSessions(sessionManager.getActiveSessions(listenerComponent))
            return
        } catch (e: SecurityException) {
            // Session access isn't usable yet; fall through, show nothing and retry shortly.
        }
        // Reached only after a SecurityException: the listener is enabled, so hasAccess stays true
        // even though nothing can be shown.
        detach()
        _state.value = NowPlayingState(hasAccess = true)
        if (!retryScheduled) {
            retryScheduled = true
            // The flag keeps repeated SecurityExceptions from stacking several pending retries; it
            // is cleared just before the retried refresh runs.
            main.postDelayed(retry, 1500)
        }
    }

    /** Skip to the next track on the current source. */
    fun next() {
        try { chosen?.transportControls?.skipToNext() } catch (_: Throwable) {}
    }

    /** Skip to the previous track on the current source. */
    fun previous() {
        try { chosen?.transportControls?.skipToPrevious() } catch (_: Throwable) {}
    }

    /** Open the app currently playing (via its session activity, else its launcher). */
    fun openSourceApp() {
        val c = chosen ?: return
        // send() can throw if the PendingIntent was cancelled; that case and a missing session
        // activity both count as not launched and fall back to the launch intent.
        val launched = runCatching {
            c.sessionActivity?.send()
            c.sessionActivity != null
        }.getOrDefault(false)
        if (!launched) {
            val intent = context.packageManager.getLaunchIntentForPackage(c.packageName) ?: return
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try { context.startActivity(intent) } catch (_: Throwable) {}
        }
    }

    fun togglePlayPause() {
        val c = chosen ?: return
        try {
            if (isPlaying(c)) c.transportControls.pause() else c.transportControls.play()
        } catch (_: Throwable) {}
    }

    /** Unregister the session callbacks and the active-sessions listener. */
    fun detach() {
        tracked.forEach { runCatching { it.unregisterCallback(callback) } }
        tracked = emptyList()
        chosen = null
        main.removeCallbacks(retry)
        retryScheduled = false
        if (listening) {
            runCatching { sessionManager.removeOnActiveSessionsChangedListener(sessionsListener) }
            listening = false
        }
    }

    private fun onSessions(list: List<MediaController>) {
        // Callbacks on the old list are removed before replacing it, so stale controllers stop
        // calling reselect and no controller is registered twice.
        tracked.forEach { runCatching { it.unregisterCallback(callback) } }
        tracked = list
        // Callbacks run on the main looper, the same thread as the sessions listener, so tracked
        // and chosen are only touched there.
        tracked.forEach { runCatching { it.registerCallback(callback, main) } }
        reselect()
    }

    private fun reselect() {
        // A playing session wins; otherwise stick with the last source we were showing; otherwise
        // fall back to anything that has metadata (so something shows the instant it's opened).
        val c = tracked.firstOrNull { isPlaying(it) }
            ?: chosen?.takeIf { cur -> tracked.any { it.sessionToken == cur.sessionToken } }
            ?: tracked.firstOrNull { runCatching { it.metadata }.getOrNull() != null }
        chosen = c
        if (c == null) {
            _state.value = NowPlayingState(hasAccess = true)
            return
        }
        val md = runCatching { c.metadata }.getOrNull()
        val ps = runCatching { c.playbackState }.getOrNull()
        // Title: real track metadata when present; otherwise (a playing or paused session with
        // no metadata) fall back to the source app's name.
        val title = md?.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE)?.takeIf { it.isNotBlank() }
            ?: md?.getString(MediaMetadata.METADATA_KEY_TITLE)?.takeIf { it.isNotBlank() }
            ?: md?.description?.title?.toString()?.takeIf { it.isNotBlank() }
            ?: if (isPlaying(c) || ps?.state == PlaybackState.STATE_PAUSED) appLabel(c.packageName) else null
        // With no usable title the widget shows as inactive rather than as an empty card.
        if (title.isNullOrBlank()) {
            _state.value = NowPlayingState(hasAccess = true)
            return
        }
        val artist = md?.getString(MediaMetadata.METADATA_KEY_ARTIST)
            ?: md?.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST)
            ?: md?.getString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE)
            ?: ""

        val art = md?.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
            ?: md?.getBitmap(MediaMetadata.METADATA_KEY_ART)
            ?: md?.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON)
        // Identity check: the same Bitmap instance skips rescaling and averaging, while a new
        // instance with equal pixels is processed again.
        if (art !== cachedArtSource) {
            cachedArtSource = art
            if (art == null) {
                cachedArt = null
                cachedTint = Color.White
            } else {
                val small = runCatching {
                    if (art.width <= 512 && art.height <= 512) art else {
                        // Shrinks the longer side to 512 and keeps the aspect ratio, e.g. 1024x768
                        // gives a scale of 0.5 and 512x384.
                        val scale = 512f / maxOf(art.width, art.height)
                        Bitmap.createScaledBitmap(
                            art, (art.width * scale).toInt(), (art.height * scale).toInt(), true
                        )
                    }
                }.getOrDefault(art)
                cachedArt = small.asImageBitmap()
                cachedTint = runCatching {
                    // Averaging an 8x8 downscale (64 pixels) gives the tint; each channel sum is
                    // at most 64 * 255, so dividing by 64 stays within 0..255.
                    val one = Bitmap.createScaledBitmap(small, 8, 8, true)
                    var r = 0L; var g = 0L; var b = 0L
                    for (x in 0 until 8) for (y in 0 until 8) {
                        val p = one.getPixel(x, y)
                        r += android.graphics.Color.red(p)
                        g += android.graphics.Color.green(p)
                        b += android.graphics.Color.blue(p)
                    }
                    // createScaledBitmap can hand back its input when the size already matches, so
                    // recycling that bitmap would destroy the art still held in cachedArt.
                    if (one !== small) one.recycle()
                    Color((r / 64).toInt(), (g / 64).toInt(), (b / 64).toInt())
                }.getOrDefault(Color.White)
            }
        }

        _state.value = NowPlayingState(
            hasAccess = true,
            active = true,
            title = title,
            artist = artist,
            art = cachedArt,
            tint = cachedTint,
            isPlaying = isPlaying(c),
            durationMs = md?.getLong(MediaMetadata.METADATA_KEY_DURATION) ?: 0L,
            basePositionMs = ps?.position ?: 0L,
            baseTimeMs = ps?.lastPositionUpdateTime ?: 0L,
            speed = ps?.playbackSpeed ?: 1f,
            packageName = c.packageName,
        )
    }

    /** Best-effort app name for a media session — used as a title fallback for metadata-less apps. */
    private fun appLabel(pkg: String): String? = runCatching {
        val pm = context.packageManager
        pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString()
    }.getOrNull()

    private companion object {
        fun isPlaying(c: MediaController): Boolean {
            val s = runCatching { c.playbackState?.state }.getOrNull() ?: return false
            // Buffering counts as playing, so a session that is briefly loading keeps priority and
            // its pause button.
            return s == PlaybackState.STATE_PLAYING || s == PlaybackState.STATE_BUFFERING
        }
    }
}
