/*
 * Decodes a look file off the main thread in two passes, bounds then pixels, and publishes the
 * result to both LookThumbs and the produced state.
 */
package com.syrilix.ui.settings

import android.graphics.BitmapFactory
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads a downsampled thumbnail of [f] (halving until narrower than twice [maxW]) and caches it under [key]. */
internal suspend fun ProduceStateScope<ImageBitmap?>.loadLook(f: File?, maxW: Int, key: String) {
    // A bitmap that has already been produced is kept, so the decode does not run again.
    if (value != null) return
    val f2 = f ?: return
    val bmp = withContext(Dispatchers.IO) {
        runCatching {
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(f2.absolutePath, opts)
            var s = 1
            // For example, outWidth 4000 and maxW 1000 make s go from 1 to 2 to 4, then stop
            // because 4000/8 is below 1000.
            while (opts.outWidth / (s * 2) >= maxW) s *= 2
            BitmapFactory.decodeFile(f2.absolutePath, BitmapFactory.Options().apply { inSampleSize = s })?.asImageBitmap()
        }.getOrNull()
    }
    if (bmp != null) LookThumbs.map.put(key, bmp)
    value = bmp
}
