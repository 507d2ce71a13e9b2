/*
 * Draws a full-size wallpaper behind other content, choosing one source in a fixed order: a
 * bundled preset for presetId, a custom photo loaded for ids beginning "custom:", a brush from
 * wallpaperBrush, the caller's bitmap, and finally a dark vertical gradient. Every image source is
 * cropped to fill the box, so its aspect ratio is kept and its edges may be cut.
 */
package com.syrilix.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.syrilix.data.Wallpapers
import com.syrilix.ui.settings.wallpaperBrush

@Composable
fun WallpaperLayer(
    presetId: String,
    modifier: Modifier = Modifier,
    bitmap: ImageBitmap? = null
) {
    val context = LocalContext.current
    // Null when presetId names no bundled preset, which lets the later branches in the when be
    // reached.
    val preset  = Wallpapers.byId(presetId)
    // Keyed on presetId and the custom photo's version, so the custom image is loaded again when the id
    // changes or the photo is replaced, not on every recomposition.
    val custom  = remember(presetId, Wallpapers.customVersion(context, presetId)) {
        // Only ids with the "custom:" prefix read the stored photo; any other id yields null
        // without loading anything.
        if (presetId.startsWith("custom:")) Wallpapers.loadCustom(context) else null
    }
    val brush = wallpaperBrush(presetId)

    Box(modifier.fillMaxSize()) {
        // The first non-null source wins, so a passed bitmap shows only when the id matches no
        // preset, no custom photo and no brush.
        when {
            preset != null -> Image(
                painterResource(preset.res), null,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            custom != null -> Image(
                custom, null,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            brush != null -> Box(
                Modifier.fillMaxSize().background(brush)
            )
            bitmap != null -> Image(
                bitmap, null,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            else -> Box(
                Modifier.fillMaxSize().background(
                    Brush.verticalGradient(listOf(Color(0xFF0B1026), Color(0xFF000000)))
                )
            )
        }
    }
}
