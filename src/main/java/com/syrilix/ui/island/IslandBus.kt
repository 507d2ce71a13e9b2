package com.syrilix.ui.island

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import com.syrilix.media.CometNotificationListener
import android.service.notification.StatusBarNotification
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import java.util.HashMap
import kotlinx.coroutines.flow.MutableStateFlow

/** Notification icons and app-local broadcasts for the island. */
object IslandBus {
    private val seen = HashMap<String, Long>()

    /** The notification's large icon (or else the app icon) as a bitmap of at most 132px; null on failure. */
    fun icon(listener: CometNotificationListener, sbn: StatusBarNotification): Bitmap? =
        runCatching {
            // 44 dp in pixels, capped at 132, which is 44 dp at density 3. At density 2.75 this
            // gives 121 px.
            val px = (44f * listener.resources.displayMetrics.density).toInt().coerceAtMost(132)
            // An unknown package makes getApplicationIcon throw, and runCatching turns that into
            // null.
            val drawable: Drawable = sbn.notification.getLargeIcon()?.loadDrawable(listener)
                ?: listener.packageManager.getApplicationIcon(sbn.packageName)
            val bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
            // Square bounds stretch a non-square drawable to fill the bitmap.
            drawable.setBounds(0, 0, px, px)
            drawable.draw(Canvas(bitmap))
            bitmap
        }.getOrNull()

    /** The ongoing call the listener sees, or null. */
    val call = MutableStateFlow<IAct?>(null)

    /** The ongoing timer, stopwatch, navigation or progress the listener sees, or null. */
    val live = MutableStateFlow<IAct?>(null)

    /**
     * Reads the island's ongoing activities out of [all] the listener's notifications: a call
     * (category call) and a live one (a chronometer, a progress bar, or a timer, stopwatch or
     * navigation category); media sessions are left to the music activity.
     */
    fun publish(listener: CometNotificationListener, all: List<StatusBarNotification>) {
        val ongoing = all.filter { it.isOngoing && !it.notification.extras.containsKey(Notification.EXTRA_MEDIA_SESSION) }
        val callSbn = ongoing.firstOrNull { it.notification.category == Notification.CATEGORY_CALL }
        val liveSbn = ongoing.firstOrNull { sbn ->
            val n = sbn.notification
            sbn !== callSbn && (n.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER) ||
                n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) > 0 ||
                n.category in setOf(Notification.CATEGORY_STOPWATCH, Notification.CATEGORY_NAVIGATION, Notification.CATEGORY_ALARM))
        }
        call.value = callSbn?.let { act(listener, it, IKind.CALL) }
        live.value = liveSbn?.let { act(listener, it, IKind.LIVE) }
    }

    private fun act(listener: CometNotificationListener, sbn: StatusBarNotification, kind: IKind): IAct {
        val n = sbn.notification
        val x = n.extras
        val max = x.getInt(Notification.EXTRA_PROGRESS_MAX)
        return IAct(
            kind, sbn.key,
            title = x.getCharSequence(Notification.EXTRA_TITLE)?.toString().orEmpty(),
            text = x.getCharSequence(Notification.EXTRA_TEXT)?.toString().orEmpty(),
            app = runCatching {
                listener.packageManager.getApplicationLabel(listener.packageManager.getApplicationInfo(sbn.packageName, 0)).toString()
            }.getOrDefault(sbn.packageName),
            pkg = sbn.packageName,
            icon = icon(listener, sbn)?.asImageBitmap(),
            whenMs = n.`when`,
            chrono = x.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER),
            down = x.getBoolean(Notification.EXTRA_CHRONOMETER_COUNT_DOWN),
            progress = if (max > 0) x.getInt(Notification.EXTRA_PROGRESS) / max.toFloat() else -1f,
            color = if (n.color != 0) Color(n.color) else Color.White,
            open = n.contentIntent,
            actions = n.actions.orEmpty().mapNotNull { a -> a.actionIntent?.let { a.title.toString() to it } },
        )
    }

    /** Broadcasts `intent` to this app only. */
    fun send(context: Context, intent: Intent): Result<Unit> =
        runCatching { context.sendBroadcast(intent.setPackage(context.packageName)) }
}
