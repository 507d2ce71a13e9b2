package com.syrilix.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Copies the picked image into a Photo slot as a downsampled JPEG, then bumps the shared stamp.
// Any failure yields false and leaves the stamp untouched.
internal suspend fun updatePhotoSlot(ctx: Context, uri: Uri, slot: Int) {
    val ok = withContext(Dispatchers.IO) {
        runCatching {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // Bounds-only pass fills outWidth and outHeight without decoding pixels, so the stream
            // is opened again below.
            ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            // Doubles while the longer side exceeds 1600, e.g. 4000px: 2000, then 1000, so sample
            // is 4.
            var sample = 1
            // Cap the source read so a multi-MP gallery shot never lands in memory whole.
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1600) sample *= 2
            val bmp = ctx.contentResolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
            } ?: return@runCatching false
            val written = FileOutputStream(WidgetPhoto.file(ctx, slot)).use {
                bmp.compress(Bitmap.CompressFormat.JPEG, 92, it)
            }
            written
        }.getOrDefault(false)
    }
    // Bumped only after the JPEG is fully written, so a reload keyed on it reads the new file.
    if (ok) WidgetPhoto.stamp++
}
