package com.syrilix.ui.components

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Decodes the photo stored for the slot off the main thread; null when missing or unreadable.
suspend fun loadPhoto(ctx: Context, slot: Int, img: MutableState<ImageBitmap?>) {
    // The result is assigned back on the caller's context once the IO work returns.
    img.value = withContext(Dispatchers.IO) {
        val file = WidgetPhoto.file(ctx, slot)
        if (!file.exists()) return@withContext null
        // Decode exceptions become null, just like decodeFile's own null for unreadable data.
        runCatching {
            BitmapFactory.decodeFile(file.absolutePath)?.asImageBitmap()
        }.getOrNull()
    }
}
