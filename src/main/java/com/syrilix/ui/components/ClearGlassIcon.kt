package com.syrilix.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syrilix.ui.glass.GlassState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Glass backdrop the icon tiles sample from; falls back to the home glass when not provided. */
val LocalGlassBackdrop = compositionLocalOf<GlassState?> { null }

/**
 * The icon of an item whilst it's on its tile.
 *
 * The icon is reduced to a glyph on a liquid-glass tile; if no clean glyph
 * can be extracted we fall back to the full-colour original clipped to the
 * tile's rounded shape.
 */
@Composable
fun ClearGlassIcon(
    bitmap: ImageBitmap,
    size: Dp,
    radius: Dp,
    modifier: Modifier,
    contentDescription: String?,
) {
    // Read the cache under its lock so a glyph extracted earlier appears on the first frame, not
    // after the coroutine finishes.
    val cached = synchronized(ClearGlyphs.cache) { ClearGlyphs.cache[bitmap] }
    // Keyed on bitmap, so a new bitmap restarts extraction; the work runs on Dispatchers.Default
    // to stay off the main thread.
    val base by produceState(cached, bitmap) {
        value = withContext(Dispatchers.Default) { ClearGlyphs.extract(bitmap) }
    }
    // With no backdrop provided, the tile samples the home glass.
    val backdrop = LocalGlassBackdrop.current ?: HomeGlass.state
    // The icon sits on a liquid-glass tile sampling the same backdrop.
    Box(
        modifier = modifier
            .size(size)
            .liquidGlassSurface(backdrop, radius, 22.dp),
        contentAlignment = Alignment.Center,
    ) {
        val tint = IconLook.tintColor()
        val gb = base
        // Fallback membership is checked under the set's lock. While extraction is pending and
        // nothing was cached, base is null and the tile shows no icon.
        val fallback = gb != null &&
            synchronized(ClearGlyphs.fallbacks) { ClearGlyphs.fallbacks.contains(gb) }
        if (gb != null && fallback) {
            // No clean glyph could be extracted for this icon: keep the
            // original artwork, clipped to the tile's rounded shape.
            Image(
                bitmap = gb,
                contentDescription = contentDescription,
                modifier = Modifier
                    .size(size * 0.78f)
                    .clip(RoundedCornerShape(radius * 0.78f)),
                filterQuality = FilterQuality.High,
            )
        } else if (gb != null) {
            // Tint the extracted glyph with the configured icon colour, if any.
            val cf = tint?.let { ColorFilter.tint(it, BlendMode.Modulate) }
            // With no tint configured, cf is null and the glyph keeps its own colours; Modulate
            // multiplies the glyph by the tint.
            Image(
                bitmap = gb,
                contentDescription = contentDescription,
                modifier = Modifier.size(size * 0.96f),
                colorFilter = cf,
                filterQuality = FilterQuality.High,
            )
        }
    }
}
