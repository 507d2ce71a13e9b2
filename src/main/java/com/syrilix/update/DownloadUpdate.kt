package com.syrilix.update

import android.content.Context

/** Download + hand the APK to the installer. */
internal suspend fun downloadUpdate(context: Context, release: CometUpdater.Release) {
    // Same path as installAvailable, for callers already holding a Release.
    CometUpdater.downloadAndInstall(context, release)
}
