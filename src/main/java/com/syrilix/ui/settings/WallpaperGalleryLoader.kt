/*
 * Builds the ordered list of look ids on the IO dispatcher, stores it in Looks.list, then sets
 * loaded to true. The list comes from saved preferences, with the current wallpaper added in
 * front, built-ins seeded once, and invalid or duplicate ids removed.
 */
package com.syrilix.ui.settings

import android.content.Context

import androidx.compose.runtime.MutableState

import com.syrilix.data.Wallpapers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WallpaperGalleryLoader(
    private val ctx: Context,
    private val currentId: String,
    private val loaded: MutableState<Boolean>,
) {
    suspend fun load() {
        Looks.list = withContext(Dispatchers.IO) {
            val sp = ctx.getSharedPreferences("comet_looks", 0)
            // A missing key gives an empty list, and blank pieces are dropped, so "a,,b," becomes
            // [a, b].
            var ids = sp.getString("ids", null)
                ?.split(',')?.filter { it.isNotBlank() } ?: emptyList()
            val cur = Looks.norm(currentId)
            if (cur !in ids) {
                if (cur.startsWith("custom:")) {
                    val f = Looks.file(ctx, cur)
                    // The copy runs only if the target file is missing. A failed copy is
                    // swallowed, and the exists check on the next line then leaves the id out.
                    if (f != null && !f.exists()) runCatching { Wallpapers.customFile(ctx).copyTo(f) }
                    if (f != null && f.exists()) ids = listOf(cur) + ids
                } else if (Wallpapers.byId(cur) != null) ids = listOf(cur) + ids
            }
            // One-time seeding of the built-in looks
            if (!sp.getBoolean("seed402", false)) {
                // Built-ins are appended at the end, skipping any already present.
                ids = ids + listOf("a_comet", "a_comet2").filter { it !in ids }
                // The flag stays set, so looks the user removes later are not added back.
                sp.edit().putBoolean("seed402", true).apply()
            }
            // distinct keeps the first occurrence, so a current id placed in front stays first.
            ids = ids.filter {
                if (it.startsWith("custom:")) Looks.file(ctx, it)?.exists() == true
                else Wallpapers.byId(it) != null
            }.distinct()
            // Throws if Wallpapers.all is empty.
            if (ids.isEmpty()) ids = listOf(Wallpapers.all.first().id)
            Looks.save(ctx, ids)
            ids
        }
        loaded.value = true
    }
}
