package com.syrilix.ui.lock

import com.syrilix.media.LockNotif

/** Drops crumble keys of notifications that are no longer listed */
internal class LockNotificationStackCleanup(
    private val list: List<LockNotif>,
) {
    suspend operator fun invoke() {
        // Keeps only keys still listed, so an empty list empties Crumble.gone.
        Crumble.gone.retainAll(list.map { it.key }.toSet())
    }
}
