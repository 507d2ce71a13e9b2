/*
 * Builds a settings card that previews a Liquid Glass lens over the chosen wallpaper and tunes it
 * with two sliders. GlassTunerCard keeps clamped local copies of the saved transparency and
 * strength. On every slider move it feeds them to the preview lens and to the shared GlassTuning
 * object, and it hands a value to the caller's callbacks only when the slider commits. TunerSlider
 * turns taps and horizontal drags into fractions of its track width, reporting moves through
 * onChange and final values through onCommit. The remaining composables draw small glyphs on a
 * Canvas for the slider ends.
 */
package com.syrilix.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.glass.glassSource
import dev.liquidglass.compose.LiquidGlassProviderState
import kotlin.math.abs

/**
 * Interactive Liquid Glass control panel: a live preview over the wallpaper plus two
 * sliders — transparency and strength. Moving a slider updates the shared [GlassTuning]
 * live, so the preview lens follows; the value is committed on release or tap.
 */
@Composable
fun GlassTunerCard(
    wallpaperPreset: String,
    italian: Boolean,
    transparency: Float,
    strength: Float,
    onTransparency: (Float) -> Unit,
    onStrength: (Float) -> Unit,
    modifier: Modifier = Modifier,
    cardColor: Color = Color(0xFF1C1C1E),
) {
    // Local, gesture-smooth copies of the saved values.
    var clear by remember(transparency) { mutableFloatStateOf(transparency.coerceIn(0f, 1f)) }
    // Keying remember on the incoming value means a new saved value from the caller replaces the
    // local copy; coerceIn clamps it first, so a stored 1.3 becomes 1 and -0.2 becomes 0. The same
    // holds for clear above.
    var power by remember(strength) { mutableFloatStateOf(strength.coerceIn(0f, 1f)) }
    // One provider state per card, created once and shared: glassSource publishes into it and
    // liquidGlassSurface reads from it, which links the wallpaper backdrop to the lens.
    val previewState = remember { LiquidGlassProviderState() }

    // The outer clip comes before background, so the card colour is painted inside the 28 dp
    // rounded corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(28.dp))
            .background(cardColor)
            .padding(14.dp),
    ) {
        // ---- Live preview: the wallpaper with a Liquid Glass lens through the middle ----
        val wallpaperScale = 1.2f // zoom applied to the preview wallpaper
        // Height follows width via the 1.72 ratio, e.g. 344 dp wide gives 200 dp tall. The lens
        // reads clear and power, so it redraws while either slider moves.
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(1.72f)
                .clip(RoundedCornerShape(22.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // Publish only the wallpaper layer as the backdrop the lens bends.
            Box(
                Modifier
                    .fillMaxSize()
                    .glassSource(previewState),
                contentAlignment = Alignment.TopStart,
            ) {
                // Only this layer sits under glassSource, so the lens bends the wallpaper and not
                // itself.
                WallpaperLayer(
                    presetId = wallpaperPreset,
                    modifier = Modifier.graphicsLayer {
                        // graphicsLayer scaling does not change layout size; the enlarged
                        // wallpaper spills past the box and the rounded clip on the preview box
                        // hides the overflow.
                        scaleX = wallpaperScale
                        scaleY = wallpaperScale
                    },
                )
            }
            // A sample glass lens over the wallpaper.
            Box(
                Modifier
                    .fillMaxWidth(0.74f)
                    .height(78.dp)
                    .liquidGlassSurface(
                        previewState,
                        39.dp,
                        24.dp,
                        GlassTuning.fillFor(clear),
                        GlassTuning.alphaFor(0.025f, clear),
                        strength = power,
                    ),
            )
        }

        Spacer(Modifier.height(18.dp))

        // ---- Transparency slider ----
        Text(
            if (italian) "Trasparenza" else "Transparency",
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(8.dp))
        // onChange updates the local state for this card's preview and writes GlassTuning.opacity
        // for other readers; the caller's onTransparency runs only on commit.
        TunerSlider(
            value = clear,
            leadingIcon = { DropIcon(filled = false) },   // empty drop = clear / invisible glass
            trailingIcon = { DropIcon(filled = true) },   // full drop = solid tint
            onChange = { clear = it; GlassTuning.opacity = it },
            onCommit = { onTransparency(it) },
        )
        Text(
            if (italian) "Celle, widget, dock e icone: da vetro trasparente a colore pieno"
            else "Cells, widgets, dock and icons: from clear glass to solid colour",
            color = Color.White.copy(alpha = 0.5f),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
        )

        Spacer(Modifier.height(18.dp))

        // ---- Liquid Glass strength slider ----
        Text(
            if (italian) "Intensità Liquid Glass" else "Liquid Glass strength",
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(8.dp))
        // Passes the same detent list as the default, so ticks and tap snapping sit at 0, 0.5 and
        // 1.
        TunerSlider(
            value = power,
            leadingIcon = { ClearIcon() },
            trailingIcon = { SolidIcon() },
            onChange = { power = it; GlassTuning.strength = it },
            onCommit = { onStrength(it) },
            detents = listOf(0f, 0.5f, 1f),                                 // presets to lock to
        )
        Text(
            if (italian) "Quanto il vetro sfoca e piega lo sfondo, e quanto brilla il bordo"
            else "How much the glass frosts and bends the wallpaper, and how bright its rim is",
            color = Color.White.copy(alpha = 0.5f),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
        )
    }
}

/**
 * Glossy, draggable liquid-glass capsule slider — a knob that swells under the finger,
 * taps snapping to nearby [detents], committing on release (or tap).
 */
@Composable
private fun TunerSlider(
    value: Float,
    leadingIcon: @Composable () -> Unit,
    trailingIcon: @Composable () -> Unit,
    onChange: (Float) -> Unit,
    onCommit: (Float) -> Unit,
    detents: List<Float> = listOf(0f, 0.5f, 1f),
) {
    // Both pointerInput blocks are keyed on Unit and never restart, so these updated-state
    // wrappers let the running gesture coroutines see the newest callbacks and value instead of
    // those from the first composition.
    val latestChange by rememberUpdatedState(onChange)
    val latestCommit by rememberUpdatedState(onCommit)
    val latestValue by rememberUpdatedState(value)
    // Drives knobStretch; only the drag detector sets and clears it, so taps never swell the knob.
    var dragging by remember { mutableStateOf(false) }
    // Knob swells while dragging, with a springy overshoot.
    val knobStretch by animateFloatAsState(
        targetValue = if (dragging) 1.18f else 1f,
        animationSpec = spring(dampingRatio = 0.55f, stiffness = 600f),
        label = "knob",
    )
    val density = LocalDensity.current

    // Layout is leading icon, 10 dp gap, a track that takes all remaining width via weight, 10 dp
    // gap, trailing icon.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(30.dp), contentAlignment = Alignment.Center) { leadingIcon() }
        Spacer(Modifier.width(10.dp))
        // Tap and drag are detected in separate pointerInput blocks; inside each, size is this
        // box's pixel size, so positions and deltas become fractions of the track width.
        BoxWithConstraints(
            Modifier
                .weight(1f)
                .height(40.dp)
                .pointerInput(Unit) {
                    // Example: on a 300 px track a tap at x = 156 gives raw 0.52, which is within
                    // 0.04 of the 0.5 detent and snaps to it; a tap at x = 135 gives 0.45, which
                    // is 0.05 away and is kept as is.
                    detectTapGestures { o ->
                        val raw = (o.x / size.width).coerceIn(0f, 1f)
                        // Snap to a detent when the tap lands close to one.
                        val snapped = detents.firstOrNull { abs(it - raw) < 0.04f } ?: raw
                        // A tap is a complete gesture, so it reports the change and commits the
                        // same value at once.
                        latestChange(snapped)
                        latestCommit(snapped)
                    }
                }
                .pointerInput(Unit) {
                    // Each drag step adds dragAmount as a fraction of the width to the current
                    // value: on a 300 px track a 30 px move from 0.5 yields 0.6, clamped to 0..1.
                    // Drag results are never snapped to detents. Both end and cancel clear
                    // dragging and commit latestValue, the value most recently passed back in.
                    detectHorizontalDragGestures(
                        onDragStart = { dragging = true },
                        onDragEnd = { dragging = false; latestCommit(latestValue) },
                        onDragCancel = { dragging = false; latestCommit(latestValue) },
                        onHorizontalDrag = { change, dragAmount ->
                            change.consume()
                            latestChange((latestValue + dragAmount / size.width).coerceIn(0f, 1f))
                        },
                    )
                },
            contentAlignment = Alignment.CenterStart,
        ) {
            // Track width in pixels for the knob offset: the knob can travel maxWidth minus its
            // own 46 dp. At density 2 with a 150 dp track, value 0.5 gives (300 − 92) × 0.5 = 104
            // px, i.e. 52 dp, so the knob never overruns the right end.
            val maxWidthPx = with(density) { maxWidth.toPx() }
            // Capsule track with detent ticks.
            Canvas(Modifier.fillMaxWidth().height(40.dp)) {
                // A 6 dp track centred vertically; a corner radius of half its thickness gives
                // round capsule ends.
                val trackH = 6.dp.toPx()
                val cy = size.height / 2f
                drawRoundRect(
                    color = Color.White.copy(alpha = 0.16f),
                    topLeft = Offset(0f, cy - trackH / 2),
                    size = Size(size.width, trackH),
                    cornerRadius = CornerRadius(trackH / 2),
                )
                // The blue fill grows from the left edge to width × value; at value 0 it has zero
                // width and only the faint track shows.
                drawRoundRect(
                    color = Color(0xFF0A84FF),
                    topLeft = Offset(0f, cy - trackH / 2),
                    size = Size(size.width * value, trackH),
                    cornerRadius = CornerRadius(trackH / 2),
                )
                // One small dot per detent, 12 dp below the track centre, at the same fraction of
                // width that tap snapping uses.
                detents.forEach { d ->
                    drawCircle(
                        color = Color.White.copy(alpha = 0.35f),
                        radius = 2.dp.toPx(),
                        center = Offset(size.width * d, cy + 12.dp.toPx()),
                    )
                }
            }
            // The liquid knob.
            Box(
                Modifier
                    .offset(x = with(density) { ((maxWidthPx - 46.dp.toPx()) * value).toDp() })
                    .graphicsLayer {
                        // The scale pivots on the knob's centre and does not affect layout, so the
                        // swell does not push the knob's position.
                        scaleX = knobStretch
                        scaleY = knobStretch
                    }
                    .width(46.dp)
                    .height(30.dp)
                    .shadow(6.dp, RoundedCornerShape(50), ambientColor = Color.Black.copy(alpha = 0.3f), spotColor = Color.Black.copy(alpha = 0.3f))
                    .clip(RoundedCornerShape(50))
                    .background(Color(0xFFF2F2F7)),
            )
        }
        Spacer(Modifier.width(10.dp))
        // Mirrors the leading 30 dp slot so the track stays centred between the icons.
        Box(Modifier.size(30.dp), contentAlignment = Alignment.Center) { trailingIcon() }
    }
}

/**
 * Two overlapping, stroke-only rounded squares — layered clear glass panes.
 */
@Composable
private fun ClearIcon() {
    Canvas(Modifier.size(24.dp)) {
        // On a 24 px canvas r = 6.72 and each pane is s = 13.44 px square with corners of r × 0.6.
        val r = size.minDimension * 0.28f
        val stroke = Stroke(width = 2.dp.toPx())
        val s = r * 2
        drawRoundRect(
            color = Color.White.copy(alpha = 0.6f), // back pane
            topLeft = Offset(size.width * 0.08f, size.height * 0.10f),
            size = Size(s, s),
            cornerRadius = CornerRadius(r * 0.6f),
            style = stroke,
        )
        // Front pane starts at (8.64, 9.12) and ends at (22.08, 22.56), still inside the 24 px
        // canvas; drawing it second puts it over the back pane's outline.
        drawRoundRect(
            color = Color.White.copy(alpha = 0.6f), // front pane
            topLeft = Offset(size.width * 0.36f, size.height * 0.38f),
            size = Size(s, s),
            cornerRadius = CornerRadius(r * 0.6f),
            style = stroke,
        )
    }
}

/**
 * Two overlapping, filled rounded squares — a faint back pane and a near-opaque front one.
 */
@Composable
private fun SolidIcon() {
    // Same geometry as ClearIcon, but filled, with the front pane drawn more opaque on top.
    Canvas(Modifier.size(24.dp)) {
        val r = size.minDimension * 0.28f
        val s = r * 2
        drawRoundRect(
            color = Color.White.copy(alpha = 0.35f), // back pane
            topLeft = Offset(size.width * 0.08f, size.height * 0.10f),
            size = Size(s, s),
            cornerRadius = CornerRadius(r * 0.6f),
        )
        drawRoundRect(
            color = Color.White.copy(alpha = 0.85f), // front pane
            topLeft = Offset(size.width * 0.36f, size.height * 0.38f),
            size = Size(s, s),
            cornerRadius = CornerRadius(r * 0.6f),
        )
    }
}

/**
 * A liquid-glass teardrop. Clear = stroke-only outline; solid = the same shape with a
 * frosted fill, a bright rim and a specular dot. Drawn as a symmetric teardrop
 * (rounded bulb + pointed tip) with one geometry shared by both modes so only the fill differs.
 */
@Composable
private fun DropIcon(filled: Boolean) {
    Canvas(Modifier.size(24.dp)) {
        // On a 24 px canvas: cx = 12, top = 1.92, bulbCenterY = 13.92 and r = 7.2, so the bulb
        // spans x 4.8 to 19.2.
        val cx = size.width / 2f
        val top = size.height * 0.08f
        val bulbCenterY = size.height * 0.58f
        val r = size.minDimension * 0.30f
        val path = Path().apply {
            // Start at the pointed top.
            moveTo(cx, top)
            // Right flank down into the bulb's side.
            cubicTo(
                size.width * 0.7f, size.height * 0.32f,
                cx + r * 1.0f, bulbCenterY - r * 0.4f,
                cx + r * 1.0f, bulbCenterY,
            )
            // Bottom of the bulb.
            cubicTo(
                cx + r * 1.0f, bulbCenterY + r * 1.1f,
                cx - r * 1.0f, bulbCenterY + r * 1.1f,
                cx - r * 1.0f, bulbCenterY,
            )
            // Left flank back up to the pointed top.
            cubicTo(
                cx - r * 1.0f, bulbCenterY - r * 0.4f,
                size.width * 0.3f, size.height * 0.32f,
                cx, top,
            )
            // Closing the path lets the filled branch paint it as one solid region.
            close()
        }
        when {
            // Order matters: the translucent fill first, then the rim stroke over its edge, then
            // the specular dot on top. At 24 px the dot is about 1.9 px in radius, centred up and
            // left of the bulb centre.
            filled -> {
                // Solid: frosted fill + a bright rim + a specular dot.
                drawPath(path, Color.White.copy(alpha = 0.55f))
                drawPath(path, Color.White, style = Stroke(width = 2.dp.toPx()))
                drawCircle(
                    color = Color.White,
                    radius = r * 0.26f,
                    center = Offset(cx - r * 0.38f, bulbCenterY - r * 0.15f),
                )
            }
            else -> {
                // Clear: stroke-only outline — you see through the lens.
                drawPath(path, Color.White.copy(alpha = 0.6f), style = Stroke(width = 2.dp.toPx()))
            }
        }
    }
}
