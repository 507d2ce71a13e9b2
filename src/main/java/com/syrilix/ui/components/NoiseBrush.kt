/*
 * Builds a repeating grain brush: a square bitmap is filled from a seeded generator and wrapped in
 * an image shader tiled both ways, and any exception during creation yields null.
 */
package com.syrilix.ui.components

import android.graphics.Bitmap
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asImageBitmap
import kotlin.random.Random

/** Deterministic faint (alpha 0x08) grey film-grain noise brush, tiled. Null if unavailable. */
object NoiseBrush {
    /**
     * A size of zero or less makes createBitmap throw, which runCatching turns into null.
     */
    fun make(size: Int = 64, seed: Int = 42): ShaderBrush? = runCatching {
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val r = Random(seed)
        val px = IntArray(size * size) {
            // One random value feeds red, green and blue alike, so every pixel is a grey level
            // from 0 to 255.
            val v = r.nextInt(256)
            (0x08 shl 24) or (v shl 16) or (v shl 8) or v
        }
        bmp.setPixels(px, 0, size, 0, 0, size, size)
        ShaderBrush(ImageShader(bmp.asImageBitmap(), TileMode.Repeated, TileMode.Repeated))
    }.getOrNull()
}
