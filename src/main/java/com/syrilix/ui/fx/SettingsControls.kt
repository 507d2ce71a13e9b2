/*
 * Provides small helpers for the settings screens. One maps a stored icon-shape string to a corner
 * fraction. Another loads up to four wallpaper colours off the main thread. The last is a custom
 * slider that turns taps and horizontal drags into values inside a range. The slider keeps its own
 * measured width in state, and both its pointer mapping and its thumb offset use that width minus
 * the thumb size. This keeps the thumb centre under the finger across the whole track.
 */
package com.syrilix.ui.fx

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.syrilix.ui.components.WallpaperColors
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Corner of an icon as a fraction of its side, for the settings' icon shape: "r:NN" is NN/100
 * (0..50, where 50 is a circle), and the named shapes give IconTile's own ratios.
 */
fun iconCornerFraction(shape: String): Float = when {
    // For example, "r:30" gives 0.30, "r:80" is clamped to 0.5, and "r:abc" falls back to 22.5 and
    // gives 0.225, which is also the value for any unknown name.
    shape.startsWith("r:") -> (shape.removePrefix("r:").toFloatOrNull() ?: 22.5f).coerceIn(0f, 50f) / 100f
    shape == "square" -> 0.06f
    shape == "rounded" -> 0.18f
    shape == "circle" -> 0.5f
    else -> 0.225f
}

/** Up to four colours of the wallpaper [presetId] (empty until they are read). */
@Composable
fun rememberWallpaperColors(presetId: String): List<Color> {
    val ctx = LocalContext.current
    // The list stays empty until the read finishes. Keying on presetId restarts the read for a new
    // preset. The read runs on the IO dispatcher, and any exception yields an empty list.
    return produceState(emptyList<Color>(), presetId) {
        value = withContext(Dispatchers.IO) { runCatching { WallpaperColors.extract(4, ctx, presetId) }.getOrDefault(emptyList()) }
    }.value
}

/**
 * A thin track with a round white thumb: dragging or tapping moves [value] inside [range], and
 * every move calls [onValueChange].
 */
@Composable
fun IosSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    range: ClosedFloatingPointRange<Float>,
    modifier: Modifier,
    activeColor: Color,
    trackColor: Color,
) {
    // The width starts at 1 until the first measurement. The pointer mapping also clamps its
    // divisor to at least 1, so there is no division by zero.
    val widthPx = remember { mutableIntStateOf(1) }
    val thumb = 28.dp
    val thumbPx = with(LocalDensity.current) { thumb.toPx() }
    // The pointerInput blocks restart only when the range changes. Reading through this updated
    // state lets them call the latest onValueChange anyway.
    val change by rememberUpdatedState(onValueChange)
    // An empty or inverted range uses a span of 1, so frac and at() never divide by zero.
    val span = (range.endInclusive - range.start).takeIf { it > 0f } ?: 1f
    val frac = ((value - range.start) / span).coerceIn(0f, 1f)
    // This maps the thumb centre from thumbPx/2 to width - thumbPx/2. With a 300 px width and an
    // 84 px thumb, usable is 216, and x = 150 gives (150 - 42) / 216 = 0.5, the middle of the
    // range.
    fun at(x: Float): Float {
        val usable = (widthPx.intValue - thumbPx).coerceAtLeast(1f)
        return range.start + ((x - thumbPx / 2f) / usable).coerceIn(0f, 1f) * span
    }
    Box(
        modifier.height(thumb).onSizeChanged { widthPx.intValue = it.width }
            .pointerInput(range) { detectTapGestures { change(at(it.x)) } }
            .pointerInput(range) { detectHorizontalDragGestures { c, _ -> c.consume(); change(at(c.position.x)) } },
        contentAlignment = Alignment.CenterStart,
    ) {
        Box(Modifier.fillMaxWidth().height(4.dp).clip(CircleShape).background(trackColor))
        // The active fill is frac of the full width.
        Box(Modifier.fillMaxWidth(frac).height(4.dp).clip(CircleShape).background(activeColor))
        // The offset uses the same (width - thumb) × frac as at(), so a tap at x lands the thumb
        // centre under x.
        Box(
            Modifier.offset { IntOffset(((widthPx.intValue - thumbPx) * frac).roundToInt(), 0) }
                .size(thumb).shadow(4.dp, CircleShape).clip(CircleShape).background(Color.White),
        )
    }
}
