package com.syrilix.media

import android.app.PendingIntent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap

/** One notification as the lock screen and the island show it. */
data class LockNotif(
    val key: String,
    val pkg: String,
    val app: String,
    val title: String,
    val text: String,
    val time: Long,
    val icon: ImageBitmap?,
    val intent: PendingIntent?,
    val clearable: Boolean,
)

/** The notifications that [CometNotificationListener] keeps for the lock screen, newest first. */
object LockNotifs {
    var list: List<LockNotif> by mutableStateOf(emptyList())

    /** Removes [n] from the list and clears it from the system shade. */
    fun dismiss(n: LockNotif) {
        list = list.filterNot { it.key == n.key }
        CometNotificationListener.instance?.let { runCatching { it.cancelNotification(n.key) } }
    }
}
