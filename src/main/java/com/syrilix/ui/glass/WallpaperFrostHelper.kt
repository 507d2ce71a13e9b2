/*
 * Wraps wallpaperFrost as a one-argument shortcut: caller's tint, default heaviness and alpha,
 * transparent fallback.
 */
package com.syrilix.ui.glass

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

object WallpaperFrostHelper {
    fun frost(tint: Color): Modifier = Modifier.wallpaperFrost(tint = tint, fallback = Color.Transparent)
}
