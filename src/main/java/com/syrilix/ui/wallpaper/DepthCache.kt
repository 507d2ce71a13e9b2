/*
 * Keeps three process-wide bitmap slots, each stored beside an Int key that starts at zero.
 */
package com.syrilix.ui.wallpaper

import android.graphics.Bitmap
import androidx.compose.ui.graphics.ImageBitmap

internal object DepthCache {
    var depthKey = 0; var depth: Bitmap? = null
    var maskKey = 0; var mask: Bitmap? = null
    var fgKey = 0; var fg: ImageBitmap? = null
}
