/*
 * Shows a bottom sheet for choosing how launcher icons look, with a live preview, a Liquid
 * Glass/Solid choice, a light/dark choice for Solid and a tint hue slider. Each choice is sent up
 * through onUpdate as a transform of LauncherSettings, so the caller applies it to whatever
 * settings it currently holds. The tint hue is the one value kept locally: a drag changes only the
 * local hue state, which is copied into IconLook.tintHue after every composition, and the hue is
 * committed through onUpdate only on release, tap or the Original chip. Segment draws both pill
 * choosers, and HueSlider turns touch positions into hues through hueAt.
 */
package com.syrilix.ui.settings

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.R
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.components.IconLook
import com.syrilix.ui.components.IconTile
import com.syrilix.ui.components.liquidGlassSurface

/**
 * Icon style sheet: a preview of sample icons, the segmented Liquid Glass/Solid
 * control, a dark/light picker when the style is Solid, a tint hue slider and a
 * bottom Done button.
 */
@Composable
fun IconStyleSheet(
    settings: LauncherSettings,
    apps: List<AppInfo>,
    isItalian: Boolean,
    onUpdate: ((LauncherSettings) -> LauncherSettings) -> Unit,
    onClose: () -> Unit,
) {
    val haptics = LocalHapticFeedback.current
    // Decides which segment is lit. Tone "clear" or "liquid" always counts as Liquid Glass, and so
    // does style "liquid_glass" with any tone other than light or dark. For example, style
    // "liquid_glass" with tone "default" is clear, while style "liquid_glass" with tone "dark" is
    // not, so the dark/light picker appears.
    val clear = settings.iconTone == "clear" || settings.iconTone == "liquid" ||
        (settings.iconStyle == "liquid_glass" && settings.iconTone != "light" && settings.iconTone != "dark")
    // Only the exact tone "dark" selects Dark; "default", "light" and any other tone show Light.
    val darkSelected = settings.iconTone == "dark"

    // Live tint hue, mutated instantly during drag and committed on release;
    // reseeded whenever the saved hue changes.
    val hue = remember(settings.iconTintHue) { mutableFloatStateOf(settings.iconTintHue) }
    // SideEffect runs after every successful composition, so IconLook.tintHue follows each drag
    // step before anything is saved.
    SideEffect { IconLook.tintHue = hue.floatValue }

    // Keeps at most the first eight apps and recomputes only when the list instance changes; an
    // empty list leaves the preview with no rows.
    val sample = remember(apps) { apps.take(8) }

    // Full-screen scrim: a tap anywhere outside the sheet closes it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.30f))
            .pointerInput(Unit) { detectTapGestures(onTap = { onClose() }) },
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The sheet's own tap detector consumes taps, so a tap on empty sheet area does not fall
        // through to the scrim's close handler.
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(10.dp)
                .liquidGlassSurface(null, 30.dp, 40.dp, Color(0xFF141417), 0.80f)
                .pointerInput(Unit) { detectTapGestures(onTap = { /* swallow */ }) }
                .padding(horizontal = 14.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                if (isItalian) "Stile icone" else "Icon style",
                color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(10.dp))

            // Preview on a sample wallpaper, drawn with the current icon shape and tone.
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(24.dp)),
                contentAlignment = Alignment.TopStart,
            ) {
                Image(
                    painterResource(R.drawable.wp_d_moonlit), null,
                    Modifier.matchParentSize(),
                    contentScale = ContentScale.Crop,
                )
                Column(
                    Modifier.padding(vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Four icons per row: eight apps give two full rows, while six give a row of
                    // four and a row of two that SpaceEvenly spreads across the width.
                    for (row in sample.chunked(4)) {
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.Top,
                        ) {
                            for (app in row) {
                                IconTile(
                                    style = IconStyle.SOLID,
                                    size = 48.dp,
                                    icon = app.icon,
                                    iconShape = settings.iconShape,
                                    iconTone = settings.iconTone,
                                )
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(12.dp))

            // Segmented control: Liquid Glass | Solid.
            val segments = listOf("clear" to "Liquid Glass", "solid" to (if (isItalian) "Solide" else "Solid"))
            // The lambda gets the key of the tapped option, not its label, so the labels can be
            // localized freely.
            Segment(segments, selected = if (clear) "clear" else "solid") { key ->
                haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                onUpdate {
                    // Style and tone change together; the style says whether icons are liquid glass.
                    // Choosing Solid resets the tone to "default", which the picker below shows as
                    // Light.
                    if (key == "clear") it.copy(iconStyle = "liquid_glass", iconTone = "clear")
                    else it.copy(iconStyle = "solid", iconTone = "default")
                }
            }

            // Dark/light segmented picker only when not in Liquid Glass tone.
            if (!clear) {
                Spacer(Modifier.height(10.dp))
                val tones = listOf("light" to (if (isItalian) "Chiare" else "Light"),
                    "dark" to (if (isItalian) "Scure" else "Dark"))
                // The selected key is computed from darkSelected, so a stored "default" tone
                // lights the Light option.
                Segment(tones, selected = if (darkSelected) "dark" else "light") { key ->
                    haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    // Light is stored as "default" rather than "light", the same tone the Solid
                    // segment writes, so both paths leave identical settings.
                    onUpdate { it.copy(iconTone = if (key == "dark") "dark" else "default") }
                }
            }

            // Tint hue picker; "Original" clears the tint (hue -1).
            Spacer(Modifier.height(12.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    if (isItalian) "Colore" else "Tint",
                    color = Color.White,
                    fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                // The chip is highlighted whenever the local hue is negative, which is how "no
                // tint" is represented.
                Text(
                    if (isItalian) "Originale" else "Original",
                    color = if (hue.floatValue < 0f) Color(0xFF0A84FF) else Color.White.copy(alpha = 0.6f),
                    fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .clickable {
                            // The local state is set first so the thumb disappears and the chip
                            // lights at once, before the saved settings come back.
                            hue.floatValue = -1f
                            onUpdate { it.copy(iconTintHue = -1f) }
                        }
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                )
            }
            Spacer(Modifier.height(4.dp))
            // onChange only moves the local hue; onDone commits it. When the committed value
            // returns in settings, the remember key changes and the state is reseeded with the
            // same number.
            HueSlider(
                hue = hue.floatValue,
                onChange = { hue.floatValue = it },
                onDone = { value -> onUpdate { it.copy(iconTintHue = value) } },
            )

            Spacer(Modifier.height(12.dp))
            // Done only closes; every choice has already been passed to onUpdate when it was made.
            Text(
                if (isItalian) "Fine" else "Done",
                color = Color.Black, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(50))
                    .background(Color.White)
                    .clickable { onClose() }
                    .padding(vertical = 12.dp),
            )
        }
    }
}

/**
 * Draws a pill row where each option gets an equal share of the width. An option is active when
 * its key equals selected; if no key matches, none is highlighted. The active background fades
 * between white and transparent, and a tap reports the option's key.
 */
@Composable
private fun Segment(
    options: List<Pair<String, String>>,
    selected: String,
    onSelect: (String) -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(36.dp)
            .clip(RoundedCornerShape(50))
            .background(Color.White.copy(alpha = 0.09f))
            .padding(3.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        for ((key, label) in options) {
            val active = key == selected
            // One animation per loop position, so the fade follows an option only while the
            // options list keeps its order.
            val bg by animateColorAsState(if (active) Color.White else Color.Transparent, label = "seg")
            val fg = if (active) Color.Black else Color.White
            Text(
                label,
                color = fg, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(50))
                    .background(bg)
                    .clickable { onSelect(key) }
                    .wrapContentHeight(Alignment.CenterVertically),
            )
        }
    }
}

/** x-position → hue (0..359). */
private fun hueAt(widthPx: Int, x: Float): Float =
    (x / widthPx.toFloat() * 360f).coerceIn(0f, 359f)

/**
 * Horizontal rainbow rail with a round thumb. It reports the live hue through onChange while
 * dragging and the final hue through onDone on release, cancel or tap. hueAt maps the touch x to a
 * hue: on a 1000 px rail, x = 250 gives 90, x = -20 gives 0, and x = 1000 gives 360, clamped to
 * 359.
 */
@Composable
private fun HueSlider(
    hue: Float,
    onChange: (Float) -> Unit,
    onDone: (Float) -> Unit,
) {
    val haptics = LocalHapticFeedback.current
    // Rail width in pixels, used to place the thumb. It is seeded with 1f rather than 0 until the
    // rail is measured.
    val widthPxState = remember { mutableFloatStateOf(1f) }
    // True only between drag start and drag end or cancel; it drives the thumb's scale.
    val dragging = remember { mutableStateOf(false) }
    // The thumb grows to 1.35 times its size while dragging, and the low damping makes it
    // overshoot a little.
    val thumbScale by animateFloatAsState(
        targetValue = if (dragging.value) 1.35f else 1f,
        animationSpec = spring(dampingRatio = 0.55f, stiffness = 500f),
        label = "thumb",
    )
    // Latest hue for callbacks captured once per gesture (no stale closure).
    val hueState = rememberUpdatedState(hue)

    // Thirteen stops from 0° to 360° in 30° steps, so the rail starts and ends on red. The
    // saturation and value match the thumb's fill, so the thumb colour matches the rail beneath
    // it.
    val rainbow = (0..12).map { i ->
        val c = android.graphics.Color.HSVToColor(floatArrayOf(i * 30f, 0.62f, 1f))
        Color(c)
    }
    Box(
        Modifier
            .fillMaxWidth()
            .height(44.dp)
            .onSizeChanged { widthPxState.floatValue = it.width.toFloat() }
            .pointerInput(Unit) {
                // Reads the width when the gesture block starts, as well as on size changes, so
                // the thumb math gets a real width once input is attached.
                widthPxState.floatValue = size.width.toFloat()
                // The pointerInput(Unit) block never restarts, so the end and cancel handlers read
                // hueState, which holds the hue passed back after the last onChange, instead of
                // the hue captured when the block first ran.
                detectDragGestures(
                    onDragStart = { offset ->
                        dragging.value = true
                        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        onChange(hueAt(size.width, offset.x))
                    },
                    onDragEnd = { dragging.value = false; onDone(hueState.value) },
                    onDragCancel = { dragging.value = false; onDone(hueState.value) },
                    onDrag = { change, _ ->
                        change.consume()
                        onChange(hueAt(size.width, change.position.x))
                    },
                )
            }
            .pointerInput(Unit) {
                // A tap with no drag reports and commits the same hue in one step.
                detectTapGestures(onTap = { offset ->
                    val h = hueAt(size.width, offset.x)
                    onChange(h)
                    onDone(h)
                })
            },
        contentAlignment = Alignment.CenterStart,
    ) {
        // The spectrum rail.
        Box(
            Modifier
                .fillMaxWidth()
                .height(14.dp)
                .clip(RoundedCornerShape(50))
                .background(Brush.horizontalGradient(rainbow))
                .border(0.8.dp, Color.White.copy(alpha = 0.30f), RoundedCornerShape(50)),
        )
        // Thumb at the current hue position.
        if (hue >= 0f) {
            // Only drawn for hue ≥ 0, so the -1 "Original" value hides the thumb completely.
            val c = android.graphics.Color.HSVToColor(floatArrayOf(hue, 0.62f, 1f))
            Box(
                Modifier
                    .graphicsLayer {
                        // The thumb travels the rail width minus its own width. On a 1000 px rail
                        // at density 3, the thumb is 102 px, so hue 180 puts its left edge at 0.5
                        // × 898 = 449 px, and hue 359 keeps it inside the right end.
                        translationX = hue / 360f * (widthPxState.floatValue - 34.dp.toPx())
                        // The scale is applied in the graphics layer around the thumb's centre, so
                        // the drag pop does not change layout.
                        scaleX = thumbScale
                        scaleY = thumbScale
                    }
                    .size(34.dp)
                    .shadow(8.dp, CircleShape)
                    .clip(CircleShape)
                    .background(Color.White)
                    .padding(4.dp)
                    .clip(CircleShape)
                    .background(Color(c)),
            )
        }
    }
}
