/*
 * Builds the launcher's app list from the package manager's launcher activities, resolving each
 * app's label, icon, category and first-install time, and reusing cached entries when they are
 * still valid. It also keeps a recent-launch history in shared preferences: launchApp writes it
 * and getSuggestedPackages reads it. Icons come from the active icon pack when one is set, either
 * as a matched drawable or as a framed original; otherwise the system icon is rendered at iconPx.
 * Every rendered image is registered in IconSource.map against its component, and the constructor
 * sets IconSource.context before any loading happens.
 */
package com.syrilix.data

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle

import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.content.res.ResourcesCompat

import com.syrilix.model.AppCategory
import com.syrilix.model.AppInfo
import com.syrilix.ui.components.IconSource
import com.syrilix.util.CategoryHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class AppRepository(context: Context) {
    /**
     * Only the application context is kept, so the repository does not hold on to the caller's
     * activity.
     */
    private val context = context.applicationContext

    init {
        // Register the application context with IconSource so rendered icons can be mapped back to their components
        IconSource.context = this.context
    }

    private val pm = this.context.packageManager

    /**
     * The "recent_launches" key holds package names as one comma-separated string, newest first.
     */
    private val usagePrefs = this.context.getSharedPreferences("void_usage", Context.MODE_PRIVATE)

    /**
     * Returns up to count packages, most recent first, and skips blank segments. It returns an
     * empty list when nothing is stored; for example, "a,b,c" with count 2 gives [a, b].
     */
    fun getSuggestedPackages(count: Int): List<String> {
        val raw = usagePrefs.getString("recent_launches", null) ?: return emptyList()
        return raw.split(",").filter { it.isNotBlank() }.take(count)
    }

    /**
     * Only a launch that succeeds updates the history. If startActivity throws, the result is
     * false and the stored list stays as it was.
     */
    fun launchApp(app: AppInfo, opts: Bundle?): Boolean {
        val intent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
            component = ComponentName(app.packageName, app.activityName)
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        }
        val launched = runCatching { context.startActivity(intent, opts); true }.getOrDefault(false)
        if (launched) {
            val existing = usagePrefs.getString("recent_launches", null) ?: ""
            // Any earlier entry for this package is removed, so after it moves to the front the
            // package appears only once.
            val list = existing.split(",").filter { it.isNotBlank() && it != app.packageName }.toMutableList()
            list.add(0, app.packageName)
            // Caps the history at 16 entries by dropping the oldest from the end: 16 stored
            // entries plus the new one make 17, and the last is removed.
            while (list.size > 16) list.removeAt(list.size - 1)
            usagePrefs.edit().putString("recent_launches", list.joinToString(",")).apply()
        }
        return launched
    }

    /**
     * A cached entry is reused only when its package is not in stale and its activity name still
     * matches the resolved one; otherwise the entry is rebuilt from the package manager.
     */
    suspend fun loadLaunchableApps(
        cache: Map<String, AppInfo>,
        stale: Set<String>,
        iconPx: Int,
    ): List<AppInfo> = coroutineScope {
        val intent = Intent(Intent.ACTION_MAIN, null).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        val resolveInfos =
            (if (Build.VERSION.SDK_INT >= 33) {
                pm.queryIntentActivities(
                    intent,
                    PackageManager.ResolveInfoFlags.of(0),
                )
            } else {
                @Suppress("DEPRECATION")
                pm.queryIntentActivities(intent, 0)
            })
            .asSequence()
            .filter { it.activityInfo.packageName != context.packageName }
            .distinctBy { it.activityInfo.packageName }
            .toList()

        // Resolve labels, icons and categories in parallel chunks
        val batchSize = 8
        // For example, 20 activities become chunks of 8, 8 and 4, each resolved in its own
        // coroutine on the Default dispatcher.
        val batches = resolveInfos.chunked(batchSize)
        val deferred = batches.map { chunk ->
            async(Dispatchers.Default) {
                chunk.map { info ->
                    val pkg = info.activityInfo.packageName
                    val cached = cache[pkg]
                    if (cached == null || pkg in stale || cached.activityName != info.activityInfo.name) {
                        val label = info.loadLabel(pm).toString()
                        // Icon pack setting has the form "pack:<package>"
                        val rawIcon: Drawable? = run {
                            // A failure at any step of loading, lookup or framing yields null, and
                            // null selects the system icon below.
                            if (!IconPacks.active.startsWith("pack:")) return@run null
                            val setting = IconPacks.active
                            val packName = setting.removePrefix("pack:")
                                .takeIf { setting.startsWith("pack:") && it.isNotBlank() } ?: return@run null
                            val loaded = runCatching { IconPacks.load(context, packName) }.getOrNull()
                                ?: return@run null
                            runCatching {
                                // The pack's mapped drawable is tried first. A zero id or a null
                                // drawable falls through to framing.
                                val drawableName = IconPacks.nameFor(loaded, pkg, info.activityInfo.name, label)
                                if (drawableName != null) {
                                    val id = IconPacks.drawableId(loaded, drawableName)
                                    if (id != 0) {
                                        val drawable = ResourcesCompat.getDrawable(loaded.res, id, null)
                                        if (drawable != null) return@run drawable
                                    }
                                }
                            }
                            // The system icon is passed to IconPacks.framed only when the pack
                            // defines backs; without backs the result is null.
                            if (loaded.backs.isNotEmpty()) {
                                runCatching {
                                    val base = info.loadIcon(pm) ?: return@run null
                                    IconPacks.framed(loaded, pkg, base)
                                }.getOrNull()
                            } else {
                                null
                            }
                        }

                        val icon = if (rawIcon == null) {
                            AppCache.render(info.loadIcon(pm), iconPx)
                        } else if (rawIcon is AdaptiveIconDrawable) {
                            AppCache.render(rawIcon, iconPx)
                        } else {
                            val bmp = Bitmap.createBitmap(iconPx, iconPx, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bmp)
                            rawIcon.setBounds(0, 0, iconPx, iconPx)
                            rawIcon.draw(canvas)
                            bmp
                        }
                        val image = icon.asImageBitmap()
                        // The same image instance that goes into AppInfo is used as the key here.
                        IconSource.map[image] = ComponentName(pkg, info.activityInfo.name)
                        val pkgl = pkg.lowercase()
                        val lbll = label.lowercase()
                        // The first matching branch wins, so an app that matches both the
                        // communication and social checks becomes Communication. The label
                        // keywords are tested inside any, so they only count when that
                        // CategoryHelper list is non-empty. Google is matched only by package
                        // prefix.
                        val category = when {
                            CategoryHelper.communication.any { pkgl.contains(it) || lbll.contains("message") || lbll.contains("chat") || lbll.contains("telegram") || lbll.contains("whatsapp") } -> AppCategory.Communication
                            CategoryHelper.social.any { pkgl.contains(it) || lbll.contains("instagram") || lbll.contains("facebook") || lbll.contains("twitter") || lbll.contains("tiktok") } -> AppCategory.Social
                            CategoryHelper.media.any { pkgl.contains(it) || lbll.contains("music") || lbll.contains("video") || lbll.contains("photo") || lbll.contains("netflix") || lbll.contains("youtube") } -> AppCategory.Media
                            CategoryHelper.games.any { pkgl.contains(it) || lbll.contains("game") || lbll.contains("play") } -> AppCategory.Games
                            CategoryHelper.google.any { pkgl.startsWith(it) } -> AppCategory.Google
                            CategoryHelper.tools.any { pkgl.contains(it) || lbll.contains("settings") || lbll.contains("calendar") || lbll.contains("map") || lbll.contains("chrome") } -> AppCategory.Tools
                            else -> AppCategory.Other
                        }
                        // Falls back to 0 when getPackageInfo throws.
                        val fit = runCatching {
                            val pi =
                                if (Build.VERSION.SDK_INT >= 33) {
                                    pm.getPackageInfo(
                                        pkg,
                                        PackageManager.PackageInfoFlags.of(0),
                                    ).firstInstallTime
                                } else {
                                    @Suppress("DEPRECATION")
                                    pm.getPackageInfo(pkg, 0).firstInstallTime
                                }
                            pi
                        }.getOrDefault(0L)
                        AppInfo(label, pkg, info.activityInfo.name, image, category, fit)
                    } else {
                        cached
                    }
                }
            }
        }
        // The final list is sorted by lowercase label, so the batching does not affect the order.
        deferred.awaitAll().flatten().sortedBy { it.label.lowercase() }
    }
}
