package com.syrilix.update

import android.content.Context

/** Download + hand the APK to the installer. */
internal suspend fun installAvailable(context: Context, state: CometUpdater.State) {
    // Caller must pass State.Available; any other state throws ClassCastException here.
    val rel = (state as CometUpdater.State.Available).release
    CometUpdater.downloadAndInstall(context, rel)
}
