package com.syrilix.ui.settings

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.syrilix.data.Wallpapers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Applies a photo picked from the user's library: it is decoded and saved as a JPEG look in
 *  the background, then added and applied. */
internal suspend fun photoPickerApply(
    ctx: Context,
    uri: Uri,
    busy: MutableState<Boolean>,
    scope: CoroutineScope,
    onApplyTo: ((String, String) -> Unit)?,
    applyFor: MutableState<String?>,
    haptics: HapticFeedback,
    onApply: (String) -> Unit,
    pager: PagerState,
) {
    val genId = withContext(Dispatchers.IO) {
        // Imported photos get a "custom:<ms>" id.
        runCatching {
            // A photo that fails to decode yields a null id, and no file is written.
            val bmp = Wallpapers.decodeOriented(ctx, uri) ?: return@runCatching null
            val newId = "custom:${System.currentTimeMillis()}"
            // Any exception here, including a null look file, turns into a null id.
            Looks.file(ctx, newId)!!.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 92, it) }
            newId
        }.getOrNull()
    }
    // Cleared whether or not the import succeeded.
    busy.value = false
    // Only a photo that was written is added and applied.
    if (genId != null) addAndApply(ctx, scope, onApplyTo, applyFor, haptics, onApply, pager, genId)
}
