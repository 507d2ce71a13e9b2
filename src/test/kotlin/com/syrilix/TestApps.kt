/*
 * Registers a fake launcher entry so that code querying MAIN/LAUNCHER activities finds the
 * package. The entry carries the label and a component named pkg.Main.
 */
package com.syrilix

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import org.robolectric.Shadows.shadowOf

/** Makes [pkg] a launchable app named [label] in Robolectric's package manager. */
fun installLauncherApp(ctx: Context, pkg: String, label: String) {
    val ri = ResolveInfo().apply {
        nonLocalizedLabel = label
        activityInfo = ActivityInfo().apply {
            packageName = pkg; name = "$pkg.Main"
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        }
    }
    // Only queries with this action and category are given this entry.
    shadowOf(ctx.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri)
}
