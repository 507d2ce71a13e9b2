package com.syrilix.media

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.compose.ui.graphics.asImageBitmap
import com.syrilix.ui.island.IslandBus

/**
 * The notification access the launcher asks for. Holding it lets [NowPlayingController] read the
 * media sessions; the notifications themselves feed [Badges.counts] and [LockNotifs].
 */
class CometNotificationListener : NotificationListenerService() {

    override fun onListenerConnected() {
        instance = this
        publish()
    }

    override fun onListenerDisconnected() {
        if (instance === this) instance = null
        Badges.counts = emptyMap()
        LockNotifs.list = emptyList()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) = publish()

    override fun onNotificationRemoved(sbn: StatusBarNotification?) = publish()

    /** Ongoing ones, group summaries, secret ones and our own are left out. */
    private fun shown(sbn: StatusBarNotification): Boolean {
        val flags = sbn.notification.flags
        return !sbn.isOngoing && (flags and Notification.FLAG_GROUP_SUMMARY) == 0 &&
            sbn.packageName != packageName &&
            sbn.notification.visibility != Notification.VISIBILITY_SECRET
    }

    private fun publish() {
        val all = runCatching { activeNotifications }.getOrNull().orEmpty()
        // Ongoing calls and timers go to the island.
        IslandBus.publish(this, all.toList())
        val active = all.filter { shown(it) }
        Badges.counts = active.groupingBy { it.packageName }.eachCount()
        LockNotifs.list = active.sortedByDescending { it.postTime }.map { sbn ->
            val extras = sbn.notification.extras
            LockNotif(
                key = sbn.key,
                pkg = sbn.packageName,
                app = runCatching {
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(sbn.packageName, 0)).toString()
                }.getOrDefault(sbn.packageName),
                title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString().orEmpty(),
                text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString().orEmpty(),
                time = sbn.postTime,
                icon = IslandBus.icon(this, sbn)?.asImageBitmap(),
                intent = sbn.notification.contentIntent,
                clearable = sbn.isClearable,
            )
        }
    }

    companion object {
        /** The connected listener, used to clear notifications; null while access is off. */
        @Volatile
        var instance: CometNotificationListener? = null
    }
}
