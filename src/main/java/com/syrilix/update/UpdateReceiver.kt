package com.syrilix.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build

/**
 * Receives the result of update installs.
 *  - STATUS_SUCCESS: nothing to do here.
 *  - STATUS_FAILURE_ABORTED: the user cancelled; the current release is offered again as available.
 *  - STATUS_PENDING_USER_ACTION: launch the confirmation screen the system provides in EXTRA_INTENT.
 *  - anything else: the install failed — surface that instead of hanging. */
class UpdateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The receiver ignores any action except the install status.
        if (intent.action != "com.syrilix.update.INSTALL_STATUS") return
        // A missing status defaults to STATUS_FAILURE and so takes the failure branch.
        when (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
            PackageInstaller.STATUS_SUCCESS -> Unit
            PackageInstaller.STATUS_FAILURE_ABORTED -> {
                val release = CometUpdater.current()
                // With no current release, the state is left as it was.
                if (release != null) CometUpdater._state.value = CometUpdater.State.Available(release)
            }
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                // API 33 adds the typed overload; older releases need the deprecated untyped one.
                val confirm = if (Build.VERSION.SDK_INT >= 33)
                    intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
                else @Suppress("DEPRECATION") intent.getParcelableExtra(Intent.EXTRA_INTENT)
                if (confirm != null) runCatching {
                    // Starting an activity from a receiver context requires NEW_TASK; if the start
                    // throws, the install is reported as failed.
                    context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }.onFailure { CometUpdater.onInstallFailed() }
                else CometUpdater.onInstallFailed()
            }
            else -> CometUpdater.onInstallFailed()
        }
    }
}
