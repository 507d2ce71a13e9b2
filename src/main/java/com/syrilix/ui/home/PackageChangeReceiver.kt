package com.syrilix.ui.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableIntState
import java.util.HashSet

// Records replaced or changed packages and bumps a version counter on package events,
// except for removals that are part of a replace.
internal class PackageChangeReceiver(
    private val changedPkgs: HashSet<String>,
    private val appsVersion: MutableIntState
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Events with no package in their data are ignored.
        val pkg = intent.data?.schemeSpecificPart ?: return
        if (pkg == context.packageName) return
        val replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
        when (intent.action) {
            Intent.ACTION_PACKAGE_CHANGED -> synchronized(changedPkgs) { changedPkgs.add(pkg) }
            // A fresh install is not recorded as changed, but it still bumps the counter.
            Intent.ACTION_PACKAGE_ADDED -> if (replacing) synchronized(changedPkgs) { changedPkgs.add(pkg) }
        }
        // An update sends a replacing removal followed by a replacing add, so the counter is
        // bumped once per update.
        if (intent.action != Intent.ACTION_PACKAGE_REMOVED || !replacing) {
            appsVersion.intValue++
        }
    }
}
