/*
 * Builds a settings screen where the user lines up an on-screen volume panel with the phone's
 * physical volume keys. The spot is a side string, "left" or "right", plus a position stored as a
 * fraction of the screen's long side measured from the top. Taps near the key edge, vertical
 * drags, the repeat arrows, the side switch and the reset chip all change that state, and each
 * writes it through VolumePrefs at once. A Canvas preview draws the handle arc, track, icon and
 * chip at that spot with animations, and a timed demo moves a sample level. Adjusting works only
 * while the display is in its natural rotation; otherwise a hint replaces the preview.
 */
package com.syrilix.ui.control

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.provider.Settings
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material.icons.rounded.ScreenRotation
import androidx.compose.material.icons.rounded.UnfoldMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.syrilix.data.VolumeKeys
import com.syrilix.ui.components.Backdrop
import com.syrilix.ui.settings.settingsGlass
import com.syrilix.ui.theme.CometBrand
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Three buckets of a 0..1 volume fraction, as chosen by levelOf below.
 */
internal enum class VolumeLevel { LOW, MID, HIGH }

/**
 * Boundaries are inclusive on the lower bucket: 0.33 is LOW and 0.34 is MID; 0.66 is MID and 0.67
 * is HIGH.
 */
internal fun levelOf(percent: Float): VolumeLevel = when {
    percent <= 0.33f -> VolumeLevel.LOW
    percent <= 0.66f -> VolumeLevel.MID
    else -> VolumeLevel.HIGH
}

/**
 * La maniglia: arco aperto verso l'esterno dello schermo, altezza contenuta.
 * La tensione allunga la sporgenza, scale ridimensiona l'arco attorno al centro.
 */
internal fun Path.addHandleArc(nearX: Float, centreY: Float, bulge: Float, half: Float, tension: Float, scale: Float) {
    // Leaves the path empty when the panel is fully hidden or has no tension, so drawPath then
    // draws nothing.
    if (scale <= 0f || tension <= 0f) return
    // With tension 1 the arc reaches 1.3 × bulge; with tension 2 (while dragging, as 1 + lit) it
    // reaches 1.6 × bulge. A negative bulge makes it reach leftward from a right-hand edge.
    val reach = bulge * (1f + 0.3f * tension)
    // Only the two end points on the edge are pulled toward centreY by scale; the control points
    // use the full half height.
    val nearEdge = centreY - half * scale
    val farEdge = centreY + half * scale
    // The path is left open on the edge side; when it is filled, the fill closes it along the
    // straight line nearX.
    moveTo(nearX, nearEdge)
    cubicTo(nearX, nearEdge + half * 0.02f, nearX, nearEdge + half * 0.36f, nearX + reach * 0.82f, centreY - half * 0.62f)
    cubicTo(nearX + reach * 1.16f, centreY - half * 0.24f, nearX + reach * 1.30f, centreY, nearX + reach * 1.16f, centreY + half * 0.24f)
    // The third curve mirrors the first around centreY, so the shape is symmetric top to bottom
    // when scale is 1.
    cubicTo(nearX + reach * 0.82f, centreY + half * 0.62f, nearX, centreY + half * 0.38f, nearX, farEdge)
}

/**
 * Composes the whole placement screen: remembered state for side, position and source, animated
 * values derived from them, gesture handlers on a full-screen box, the Canvas preview, and the
 * settings card at the bottom, whose top edge limits where drags and taps may start.
 */
@Composable
fun VolumePositionPage(italian: Boolean, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val view = LocalView.current
    val haptic = LocalHapticFeedback.current
    // System back and the on-screen chevron both call onBack; neither writes any state.
    BackHandler { onBack() }

    // Read once per composition lifetime; the reset chip uses this spot's side and pos.
    val auto = remember { VolumeKeys.auto(ctx) }
    // Initial values come from the stored spot; later changes write back through save() or
    // resetAuto().
    val saved = remember { VolumePrefs.spot(ctx) }
    var side by remember { mutableStateOf(saved.side) }
    var pos by remember { mutableFloatStateOf(saved.pos) }
    // True when the stored spot came from the user rather than from the automatic source; it
    // switches which label and which button the card shows.
    var custom by remember { mutableStateOf(saved.source == VolumeKeys.Source.CUSTOM) }
    var dragging by remember { mutableStateOf(false) }

    val configuration = LocalConfiguration.current
    // Keyed on the configuration, so the screen size and rotation are read again after a rotation
    // or other configuration change.
    val real = remember(configuration) { realSize(ctx) }
    // Prefers the display the view is attached to, falling back to the window manager's default
    // display; any failure counts as rotation 0.
    val rotation = remember(configuration) {
        runCatching {
            val display = view.display
                ?: (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            display.rotation
        }.getOrDefault(0)
    }
    // Only rotation 0 counts as upright; every gesture handler and both repeat buttons are
    // disabled otherwise.
    val upright = rotation == 0
    // Positions are divided by this, so the minimum of 1 keeps the divisions finite even if the
    // reported size is zero.
    val longSide = max(real.x, real.y).toFloat().coerceAtLeast(1f)

    // Screen y of the page's top, set in onGloballyPositioned; it turns page-local touch and draw
    // coordinates into screen fractions and back.
    var pageTop by remember { mutableFloatStateOf(0f) }
    var serviceOn by remember { mutableStateOf(controlCenterOn(ctx)) }
    // Il servizio di accessibilità può essere attivato fuori dall'app: ricontrolla ogni 1,5 s.
    LaunchedEffect(Unit) {
        // The loop runs until the composable leaves composition, which cancels the effect.
        while (true) {
            delay(1500)
            serviceOn = controlCenterOn(ctx)
        }
    }

    // While dragging the preview follows pos with no delay; once released it springs to the last
    // value.
    val animPos by animateFloatAsState(pos, if (dragging) snap() else spring(0.78f, 360f), label = "pos")

    // shownSide lags side so the panel can fade out on the old edge before it is drawn on the new
    // one.
    var shownSide by remember { mutableStateOf(side) }
    val presence = remember { Animatable(0f) }
    // Al cambio di lato il pannello sparisce, passa dall'altra parte e rientra.
    LaunchedEffect(side) {
        // On first run the two match, so the effect only plays the entry spring from 0 to 1.
        // Changing side again mid-animation restarts the effect from the current presence value.
        if (shownSide != side) {
            presence.animateTo(0f, tween(170))
            shownSide = side
        }
        presence.animateTo(1f, spring(0.55f, 360f))
    }

    var expanded by remember { mutableStateOf(false) }
    var demoLevel by remember { mutableFloatStateOf(0.45f) }
    // A counter used as the effect key: each tap on the try button increments it and restarts the
    // demo, cancelling any run still in progress.
    var demo by remember { mutableIntStateOf(0) }
    // Jumps to 1 on each simulated key press and decays to 0, shrinking the track height by up to
    // 6%.
    val squeeze = remember { Animatable(0f) }
    // Dimostrazione: tre scatti di volume, poi il pannello si apre e il livello si muove.
    LaunchedEffect(demo) {
        // Skips the initial composition so the demo plays only after a tap.
        if (demo == 0) return@LaunchedEffect
        expanded = false
        repeat(3) {
            // Starting from 0.45 the three presses give about 0.55, 0.65 and 0.75; the cap at 1
            // matters only if a run was cut short at a higher level.
            demoLevel = (demoLevel + 0.1f).coerceAtMost(1f)
            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            launch {
                // Launched as a child so the squeeze animation overlaps the 300 ms pause instead
                // of delaying the next press.
                squeeze.snapTo(1f)
                squeeze.animateTo(0f, tween(260))
            }
            delay(300)
        }
        // From here the panel opens, sweeps the level to 0.2, 0.85 and back to 0.45, then closes;
        // the whole run takes about 3.9 s.
        delay(250)
        expanded = true
        delay(650)
        demoLevel = 0.2f
        delay(700)
        demoLevel = 0.85f
        delay(900)
        demoLevel = 0.45f
        delay(500)
        expanded = false
    }

    // One spring spec is shared by the four size animations so they settle together when the panel
    // opens or closes.
    val spec = spring<Dp>(0.86f, 520f)
    val bulge by animateDpAsState(if (expanded) 40.dp else if (dragging) 34.dp else 30.dp, spec, label = "bulge")
    val body by animateDpAsState(if (expanded) 198.dp else 184.dp, spec, label = "body")
    val trackW by animateDpAsState(if (expanded) 24.dp else 12.dp, spec, label = "trackW")
    val trackH by animateDpAsState(if (expanded) 164.dp else 150.dp, spec, label = "trackH")
    // Animates the sample level so the preview's fill and icon glide between the demo's target
    // values.
    val level by animateFloatAsState(demoLevel, spring(stiffness = 260f), label = "level")
    // Goes to 1 while dragging; it brightens the handle and adds tension to the arc.
    val lit by animateFloatAsState(if (dragging) 1f else 0f, tween(180), label = "lit")
    val iconAlpha by animateFloatAsState(if (expanded) 1f else 0f, spring(stiffness = 500f), label = "icon")
    // Inverse of iconAlpha: the side chip fades out while the panel is expanded.
    val chip by animateFloatAsState(if (expanded) 0f else 1f, tween(200), label = "chip")

    // Index of the last 0.5% step that produced a haptic tick; starting from pos keeps the first
    // small move from ticking if it stays within the same step.
    var lastStep by remember { mutableIntStateOf((pos * 200).roundToInt()) }
    var pageWinY by remember { mutableFloatStateOf(0f) }
    // Float.MAX_VALUE until the card is laid out, so before then every touch counts as above the
    // card.
    var cardWinY by remember { mutableFloatStateOf(Float.MAX_VALUE) }
    // Decided once per drag at its start and reset at its end, so a drag that begins on the card
    // never moves the panel even if it later leaves the card.
    var dragOk by remember { mutableStateOf(false) }

    // Layout follows the animated shownSide, not side, so the preview switches edges only while
    // hidden.
    val left = shownSide == "left"
    val right = !left

    // Picks the Italian string when italian is true, else the English one.
    fun t(it: String, en: String) = if (italian) it else en

    /** Muove il pannello a step di 0,5%. */
    fun moveTo(value: Float) {
        // Example: with longSide 2400, a drag of 12 px changes pos by 0.005, exactly one step, so
        // one haptic tick fires.
        val clamped = value.coerceIn(0f, 1f)
        pos = clamped
        // Steps are 1/200 of the range: 0.5 gives step 100, 0.502 still rounds to 100, and 0.503
        // rounds to 101 and ticks.
        val step = (clamped * 200).roundToInt()
        if (step != lastStep) {
            lastStep = step
            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        }
    }

    fun save() {
        // Every adjustment saves straight away, so the stored spot always follows the last
        // position and side shown.
        VolumePrefs.setCustom(ctx, side, pos)
        custom = true
    }

    fun resetAuto() {
        VolumePrefs.resetAuto(ctx)
        // The previewed spot jumps back to the automatic one; animPos springs there since no drag
        // is active.
        side = auto.side
        pos = auto.pos
        custom = false
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }

    Box(
        Modifier
            .fillMaxSize()
            .onGloballyPositioned { c ->
                val loc = IntArray(2)
                // The view's screen offset plus the box's position in its window give the page's
                // top in screen pixels.
                view.getLocationOnScreen(loc)
                pageWinY = c.positionInWindow().y
                pageTop = loc[1] + pageWinY
            }
            .pointerInput(upright, right) {
                // With the keys handler keyed on upright and right, rotating or switching side
                // restarts detection with the current edge.
                if (!upright) return@pointerInput
                detectTapGestures(onTap = { o ->
                    // I tocchi sopra la scheda in basso, sul bordo dei tasti, spostano il pannello lì.
                    val aboveCard = pageWinY + o.y <= cardWinY - 8.dp.toPx()
                    val onKeysEdge = if (right) o.x > size.width - 96.dp.toPx() else o.x < 96.dp.toPx()
                    if (aboveCard && onKeysEdge) {
                        // Example: with pageTop 0 and longSide 2400, a tap at y 1200 sets pos to
                        // 0.5. Only taps within 96 dp of the keys edge and at least 8 dp above the
                        // card count.
                        moveTo((pageTop + o.y) / longSide)
                        save()
                    }
                })
            }
            .pointerInput(upright) {
                if (!upright) return@pointerInput
                // Unlike taps, a drag may start anywhere across the width, as long as it starts 8
                // dp or more above the card.
                detectVerticalDragGestures(
                    onDragStart = { o ->
                        dragOk = pageWinY + o.y < cardWinY - 8.dp.toPx()
                        if (dragOk) dragging = true
                    },
                    onDragEnd = {
                        if (dragOk) {
                            // Ending a valid drag persists the final position; dragging false also
                            // switches animPos back to a spring.
                            dragging = false
                            save()
                        }
                        dragOk = false
                    },
                    onDragCancel = {
                        if (dragOk) {
                            dragging = false
                            // A cancelled drag is saved the same way as a finished one, keeping
                            // wherever the panel was left.
                            save()
                        }
                        dragOk = false
                    },
                    onVerticalDrag = { change, dy ->
                        if (dragOk) {
                            // Consumed only for accepted drags, so touches starting on the card
                            // are left to the card's own controls.
                            change.consume()
                            // dy is in page pixels; dividing by longSide converts it to the same
                            // screen fraction pos uses.
                            moveTo(pos + dy / longSide)
                        }
                    },
                )
            },
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(start = if (left) 76.dp else 24.dp, top = 76.dp, end = if (left) 24.dp else 76.dp),
        ) {
            Text(t("Pannello volume", "Volume panel"), color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            // The hint switches with orientation because adjusting is disabled when not upright.
            Text(
                if (upright) {
                    t(
                        "Trascina su o gi\u00f9 finch\u00e9 il pannello \u00e8 proprio accanto ai tasti del volume del telefono.",
                        "Drag up or down until the panel sits right next to your phone's volume keys.",
                    )
                } else {
                    t("Tieni il telefono in verticale per regolarlo.", "Hold the phone upright to adjust it.")
                },
                color = Color.White.copy(alpha = 0.62f),
                fontSize = 15.sp,
                lineHeight = 20.sp,
            )
        }

        if (upright) {
            // Converts the screen fraction back to page-local y. Example: animPos 0.5, longSide
            // 2400, pageTop 100 gives 1100.
            val panelY = animPos * longSide - pageTop
            Canvas(Modifier.fillMaxSize()) {
                val scale = presence.value
                // presence at 0 means the panel is between sides or not yet shown, so nothing is
                // drawn.
                if (scale <= 0f) return@Canvas
                // The panel hangs from the edge chosen by shownSide; out is the inward direction,
                // −1 from the right edge and +1 from the left.
                val nearX = if (right) size.width else 0f
                val out = if (right) -1f else 1f
                val half = body.toPx() / 2f
                // Tension is 1 at rest and 2 while dragging, stretching the arc further inward.
                val handle = Path().apply { addHandleArc(nearX, panelY, out * bulge.toPx(), half, 1f + lit, scale) }
                drawPath(handle, Color.White.copy(alpha = 0.10f + 0.12f * lit))
                val trackWidth = trackW.toPx() * scale
                // The squeeze trims up to 6% from the track height during each simulated key
                // press.
                val trackHeight = trackH.toPx() * scale * (1f - 0.06f * squeeze.value)
                // Centres the track halfway across the bulge, measured inward from the edge.
                val trackX = nearX + out * bulge.toPx() / 2f - trackWidth / 2f
                val trackTop = panelY - trackHeight / 2f
                val radius = CornerRadius(trackWidth / 2f)
                drawRoundRect(Color.White.copy(alpha = 0.22f), Offset(trackX, trackTop), Size(trackWidth, trackHeight), radius)
                // The fill grows upward from the track's bottom: level 0.45 fills the lower 45%.
                val filled = trackHeight * level
                drawRoundRect(Color.White, Offset(trackX, trackTop + trackHeight - filled), Size(trackWidth, filled), radius)
            }
            // The icon is not composed at all while practically invisible.
            if (iconAlpha > 0.01f) {
                Icon(
                    volumeIcon(level),
                    contentDescription = null,
                    modifier = Modifier
                        .placeAt { density, parentWidth, _, w, _ ->
                            with(density) {
                                // The icon sits on the same vertical line as the track, half the
                                // bulge in from the edge, and 10 dp below the track's bottom.
                                val centre = bulge.toPx() / 2f
                                val x = if (right) parentWidth - centre - w / 2f else centre - w / 2f
                                val top = panelY + trackH.toPx() / 2f + 10.dp.toPx()
                                x.roundToInt() to top.roundToInt()
                            }
                        }
                        .size(16.dp)
                        .graphicsLayer {
                            alpha = iconAlpha
                            // Grows from 60% to full size as iconAlpha goes from 0 to 1.
                            scaleX = iconAlpha * 0.4f + 0.6f
                            scaleY = scaleX
                        },
                    tint = volumeIconTint(level),
                )
            }
            Row(
                Modifier
                    .placeAt { density, parentWidth, _, w, h ->
                        with(density) {
                            // The chip sits 12 dp beyond the bulge, on the inner side, vertically
                            // centred on the panel.
                            val gap = bulge.toPx() + 12.dp.toPx()
                            val x = if (right) parentWidth - gap - w else gap
                            // As presence falls the chip slides up to 24 dp toward the edge it is
                            // leaving.
                            val slide = (1f - presence.value) * 24.dp.toPx()
                            (x + if (right) slide else -slide).roundToInt() to (panelY - h / 2f).roundToInt()
                        }
                    }
                    .graphicsLayer { alpha = presence.value * chip }
                    .clip(RoundedCornerShape(50))
                    .background(Color.White.copy(alpha = if (dragging) 0.24f else 0.14f))
                    .padding(start = 10.dp, top = 8.dp, end = 14.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Rounded.UnfoldMore, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.White)
                Spacer(Modifier.width(6.dp))
                Column {
                    Text(
                        t("Tasti del volume", "Volume keys"),
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // Shows the target pos, not the animated one, so the number updates at once
                    // while the preview springs behind it.
                    Text(pct(pos), color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
                }
            }
        } else {
            Column(
                Modifier
                    .align(Alignment.Center)
                    .padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    Icons.Rounded.ScreenRotation,
                    contentDescription = null,
                    modifier = Modifier.size(44.dp),
                    tint = Color.White.copy(alpha = 0.8f),
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    t(
                        "In orizzontale il pannello esce dal bordo dove sono i tasti, da solo.",
                        "In landscape the panel comes out of the edge with the keys, by itself.",
                    ),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }

        // This column's window y feeds cardWinY, the lower limit for taps and drags that move the
        // panel.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(horizontal = 16.dp, vertical = 14.dp)
                .widthIn(max = 520.dp)
                .fillMaxWidth()
                .onGloballyPositioned { c -> cardWinY = c.positionInWindow().y },
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .settingsGlass(Backdrop.heavy, 26.dp)
                    .padding(horizontal = 18.dp, vertical = 14.dp),
            ) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(t("Lato dei tasti", "Keys side"), Modifier.weight(1f), color = Color.White, fontSize = 16.sp)
                    // Only a real change of side acts; tapping the selected option does nothing
                    // and saves nothing.
                    Segmented(
                        listOf("left" to t("Sinistra", "Left"), "right" to t("Destra", "Right")),
                        side,
                    ) { value ->
                        if (value != side) {
                            side = value
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            save()
                        }
                    }
                }
                Spacer(Modifier.height(12.dp))
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(t("Altezza", "Height"), color = Color.White, fontSize = 16.sp)
                        Text(
                            t("dall'alto dello schermo", "from the top of the screen"),
                            color = Color.White.copy(alpha = 0.5f),
                            fontSize = 12.sp,
                        )
                    }
                    // Up subtracts one 0.5% step, moving the panel toward the top of the screen;
                    // each repeat also saves.
                    RepeatButton(Icons.Rounded.KeyboardArrowUp, upright) {
                        moveTo(pos - 0.005f)
                        save()
                    }
                    Text(
                        pct(pos),
                        Modifier.width(64.dp),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                    // Down adds one step; moveTo keeps pos within 0..1 at either end.
                    RepeatButton(Icons.Rounded.KeyboardArrowDown, upright) {
                        moveTo(pos + 0.005f)
                        save()
                    }
                }
                Spacer(Modifier.height(12.dp))
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color.White.copy(alpha = 0.08f)),
                )
                Spacer(Modifier.height(12.dp))
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            if (custom) t("Personalizzata", "Custom") else t("Automatica", "Automatic"),
                            color = Color.White,
                            fontSize = 16.sp,
                        )
                        Text(
                            sourceLine(italian, auto, custom),
                            color = Color.White.copy(alpha = 0.5f),
                            fontSize = 12.sp,
                            lineHeight = 16.sp,
                        )
                    }
                    if (custom) {
                        Spacer(Modifier.width(10.dp))
                        Text(
                            t("Automatica", "Automatic"),
                            Modifier
                                .clip(RoundedCornerShape(50))
                                .background(Color.White.copy(alpha = 0.14f))
                                .clickable { resetAuto() }
                                .padding(horizontal = 14.dp, vertical = 8.dp),
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
            Spacer(Modifier.height(10.dp))
            // Disabled when not upright, since the preview it animates is hidden then.
            Text(
                t("Prova il pannello", "Try the panel"),
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(50))
                    .background(Brush.horizontalGradient(listOf(CometBrand.Sky, CometBrand.Blue)))
                    .clickable(enabled = upright) { demo++ }
                    .padding(vertical = 15.dp),
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(8.dp))
            // serviceOn is refreshed by the 1.5 s poll, so this line switches soon after the
            // service is turned on or off outside the app.
            if (serviceOn) {
                Text(
                    t(
                        "Premi i tasti del volume: il pannello vero compare qui sopra.",
                        "Press the volume keys: the real panel shows up right here.",
                    ),
                    Modifier.fillMaxWidth(),
                    color = Color.White.copy(alpha = 0.55f),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
            } else {
                Text(
                    t(
                        "Per usarlo in tutte le app attiva \"Comet Control Center\" in Accessibilit\u00e0",
                        "To use it in every app turn on \"Comet Control Center\" in Accessibility",
                    ),
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .clickable {
                            // If no activity can open the accessibility settings, the failure is
                            // swallowed and the tap does nothing.
                            runCatching {
                                ctx.startActivity(
                                    Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                )
                            }
                        }
                        .padding(vertical = 6.dp),
                    color = CometBrand.Glow,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )
            }
        }

        // Round back button in the top-left corner below the status bar; it calls the same onBack
        // as system back.
        Box(
            Modifier
                .statusBarsPadding()
                .padding(start = 16.dp, top = 10.dp)
                .size(52.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.14f))
                .clickable { onBack() },
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Rounded.ChevronLeft, contentDescription = null, modifier = Modifier.size(30.dp), tint = Color.White)
        }
    }
}

/**
 * Returns the full physical size of the default display, including areas covered by system bars;
 * any failure yields a fixed 1080 × 1920 size so positions still divide by a positive long side.
 */
private fun realSize(context: Context): Point {
    return try {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        // Writes the size into the passed Point rather than returning it.
        manager.defaultDisplay.getRealSize(size)
        size
    } catch (_: Throwable) { Point(1080, 1920) }
}

/**
 * Truncates, not rounds: 0.999 shows as 99% and 0.456 as 45%.
 */
private fun pct(value: Float) = "${(value * 100).toInt()}%"

/**
 * A round button that fires once on press and, if held past the long-press timeout, keeps firing
 * every 75 ms until the finger lifts, leaves or another gesture consumes the touch.
 */
@Composable
private fun RepeatButton(icon: ImageVector, enabled: Boolean, onClick: () -> Unit) {
    val cfg = LocalViewConfiguration.current
    val scope = rememberCoroutineScope()
    // The repeating coroutine reads the latest onClick, so each tick acts on the current pos
    // rather than the one captured at press time.
    val go = rememberUpdatedState(onClick)
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(Color.White.copy(alpha = if (enabled) 0.14f else 0.06f))
            .pointerInput(enabled) {
                // A disabled button keeps no pointer handler, so presses do nothing.
                if (!enabled) return@pointerInput
                awaitPointerEventScope {
                    while (true) {
                        // Listens in the Initial pass, seeing the events before handlers further
                        // down the tree, and never consumes them itself.
                        val down = awaitPointerEvent(PointerEventPass.Initial)
                        // Ignores presses another handler has already claimed.
                        if (down.changes.any { it.isConsumed }) continue
                        val press = down.changes.firstOrNull { it.changedToDownIgnoreConsumed() } ?: continue
                        // First call happens right on touch down, before any long press delay.
                        go.value()
                        // Tenendo premuto, dopo il long press ripete finché il dito resta giù.
                        var ticking = true
                        // Example: if the timeout were 400 ms, a 1 s hold gives the first call
                        // plus about eight repeats.
                        val job = scope.launch {
                            delay(cfg.longPressTimeoutMillis)
                            // ticking stops the loop at its next check, and the cancel in finally
                            // also interrupts any pending delay.
                            while (ticking && isActive) {
                                go.value()
                                delay(75)
                            }
                        }
                        // The finally block ends the repeats on every exit path, including
                        // cancellation of the pointer handler.
                        try {
                            while (true) {
                                val change = awaitPointerEvent(PointerEventPass.Initial)
                                    .changes.firstOrNull { it.id == press.id } ?: break
                                if (change.changedToUpIgnoreConsumed()) break
                                // Se un altro gesto si prende il tocco, smette di ripetere.
                                if (change.isConsumed) break
                            }
                        } finally {
                            ticking = false
                            job.cancel()
                        }
                    }
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            icon,
            contentDescription = null,
            tint = Color.White.copy(alpha = if (enabled) 1f else 0.35f),
            modifier = Modifier.size(24.dp),
        )
    }
}

// Stores the chosen side and position and marks them as saved.
private fun save(context: Context, side: MutableState<String>, pos: MutableFloatState, saved: MutableState<Boolean>) {
    // Writes the side and position, then sets the flag, so the flag turns true only after the
    // write call returns.
    VolumePrefs.setCustom(context, side.value, pos.floatValue)
    saved.value = true
}

// Drops the custom position and goes back to the automatically detected spot.
private fun resetAuto(
    context: Context,
    spot: VolumeKeys.Spot,
    haptic: HapticFeedback,
    side: MutableState<String>,
    pos: MutableFloatState,
    saved: MutableState<Boolean>
) {
    // Stored custom data is dropped first; the states then take the side and pos of the given
    // spot.
    VolumePrefs.resetAuto(context)
    side.value = spot.side
    pos.floatValue = spot.pos
    saved.value = false
    // Unlike moving, the reset gives a long-press haptic.
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
}

// Moves the drop within the allowed range and ticks a haptic on each new step.
private fun moveTo(haptic: HapticFeedback, pos: MutableFloatState, lastStep: MutableIntState, f: Float) {
    // Example: 0.9 is stored as 0.86 and 0.1 as 0.14, so the value never leaves that band.
    pos.floatValue = f.coerceIn(0.14f, 0.86f)
    // The step index is computed from the clamped value, so pushing past a bound repeats the same
    // step and stays silent.
    val step = (pos.floatValue * 200).roundToInt()
    if (step != lastStep.intValue) {
        lastStep.intValue = step
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }
}

// Fills the parent and places the child at the offset computed from the parent and child sizes.
internal fun Modifier.placeAt(at: (Density, Int, Int, Int, Int) -> Pair<Int, Int>) = layout measure@{ measurable, constraints ->
    val place = measurable.measure(androidx.compose.ui.unit.Constraints(0, constraints.maxWidth, 0, constraints.maxHeight))
    // The child is measured with zero minimums, so it keeps its natural size while the modifier
    // itself takes the full maximum size.
    layout(constraints.maxWidth, constraints.maxHeight) {
        // The measure scope is passed as the Density, letting callers convert dp to pixels; the
        // returned pair is the child's top-left in pixels.
        val (x, y) = at(this@measure, constraints.maxWidth, constraints.maxHeight, place.width, place.height)
        place.place(x, y)
    }
}

@Composable
private fun Segmented(options: List<Pair<String, String>>, selected: String, onSelect: (String) -> Unit) {
    val shape = RoundedCornerShape(50)
    // Merging descendants makes the options read as one element to accessibility services.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .clip(shape)
            .background(Color.White.copy(alpha = 0.08f))
            .semantics(mergeDescendants = true) {},
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each option gets weight 1, so the options share the width equally; the highlighted one
        // is the one whose value equals selected.
        options.forEach { (value, label) ->
            val selectedOption = value == selected
            // Tapping any option, selected or not, reports its value; the caller decides whether
            // it is a change.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(shape)
                    .background(if (selectedOption) Color.White.copy(alpha = 0.18f) else Color.Transparent)
                    .clickable { onSelect(value) },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = label,
                    color = Color.White.copy(alpha = if (selectedOption) 1f else 0.6f),
                    fontSize = 14.sp,
                    fontWeight = if (selectedOption) FontWeight.SemiBold else FontWeight.Medium,
                )
            }
        }
    }
}
