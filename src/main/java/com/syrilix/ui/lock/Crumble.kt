package com.syrilix.ui.lock

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.syrilix.media.LockNotif
import com.syrilix.ui.fx.Dust

object Crumble {
    /**
     * Snapshot state, so composables reading it recompose on each add.
     */
    val gone = SnapshotStateList<String>()

    /** Blows the notification's dust effect and, when [Dust.blow] reports
     *  success, records the notification key in [gone]. Returns that result. */
    suspend fun blow(notif: LockNotif): Boolean {
        // Dust is keyed by the "n_"-prefixed key, but gone keeps the bare notification key.
        val islandKey = "n_${notif.key}"
        val survived = Dust.blow(islandKey)
        if (survived) gone.add(notif.key)
        return survived
    }
}
