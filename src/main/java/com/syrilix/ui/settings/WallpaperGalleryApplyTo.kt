package com.syrilix.ui.settings

import android.content.Context
import com.syrilix.data.Wallpapers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Copies the look's file to the custom wallpaper file, then applies [id] to [target] when
 *  [onApplyTo] is given, otherwise through [onApply]. */
internal suspend fun applyTo(
    ctx: Context,
    id: String,
    target: String,
    onApplyTo: ((String, String) -> Unit)?,
    onApply: (String) -> Unit,
) {
    withContext(Dispatchers.IO) {
        val f = Looks.file(ctx, id)
        // A failed copy is swallowed, so the look is still applied afterwards.
        if (f != null && f.exists()) runCatching { f.copyTo(Wallpapers.customFile(ctx), overwrite = true) }
    }
    // Runs after the IO block finishes, back on the caller's dispatcher.
    if (onApplyTo != null) onApplyTo(id, target) else onApply(id)
}
