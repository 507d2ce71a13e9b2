/*
 * Forwards to the repository's launchable-app loader, reordering the arguments so iconPx is passed
 * last.
 */
package com.syrilix.ui.home

import com.syrilix.data.AppRepository
import com.syrilix.model.AppInfo

suspend fun loadAppList(
        appRepo: AppRepository,
        iconPx: Int,
        prev: Map<String, AppInfo>,
        stale: Set<String>
    ): List<AppInfo> =
        appRepo.loadLaunchableApps(prev, stale, iconPx)
