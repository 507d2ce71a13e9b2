package com.syrilix.ui.island

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import com.syrilix.media.CometNotificationListener
import android.service.notification.StatusBarNotification
import java.util.HashMap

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

    /** Broadcasts `intent` to this app only. */
    fun send(context: Context, intent: Intent): Result<Unit> =
        runCatching { context.sendBroadcast(intent.setPackage(context.packageName)) }
}
