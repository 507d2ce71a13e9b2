/*
 * Passes the release of an Available update state to CometUpdater for download and install.
 */
package com.syrilix.ui.settings

import android.content.Context
import com.syrilix.update.CometUpdater

/** Download & install an available release. */
internal suspend fun softwareUpdateInstall(
    context: Context,
    available: CometUpdater.State.Available,
) {
    CometUpdater.downloadAndInstall(context, available.release)
}
