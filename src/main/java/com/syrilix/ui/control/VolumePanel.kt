/*
 * Drives an edge volume panel: a controller changes the music stream through AudioManager and
 * writes the results into a VolumeUi state object, and a Compose canvas reads that state to
 * animate and draw a drop-shaped strip on the left or right screen edge. The canvas turns touches
 * into callbacks (touch, drag level, drag end, mute tap, release, outside) and never touches the
 * stream itself. The controller's step, drag, toggleMute and sync write level, mute and counter
 * fields. The composable keys its animations on them, so each increment of pulse or bump replays a
 * kick. drawVolumeDrop builds the drop outline from cubic curves and draws the level bar inside
 * it.
 */
package com.syrilix.ui.control

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.VolumeDown
import androidx.compose.material.icons.rounded.VolumeOff
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Fill colour of the drop body.
 */
internal val VolumeInk = Color.Black

/**
 * The edge volume panel's controller: the media [stream] on [am], its mute, and [ui], what the
 * panel shows. [ControlCenterService] feeds it the volume keys and the panel's touches.
 */
class VolumePanel(context: Context) {
    /**
     * The controller only writes fields of this state; VolumePanelUi reads them to animate and
     * draw.
     */
    val ui = VolumeUi()
    val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val stream = AudioManager.STREAM_MUSIC
    /**
     * The safe cast leaves this null when the service is not a Vibrator, and tick then does
     * nothing.
     */
    @Suppress("DEPRECATION")
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

    fun isMuted(): Boolean = am.isStreamMute(stream)

    /**
     * Flags 0 means no FLAG_SHOW_UI, so the system volume dialog is not shown; the same holds for
     * every adjust and set call here.
     */
    fun mute() = am.adjustStreamVolume(stream, AudioManager.ADJUST_MUTE, 0)

    fun unmute() = am.adjustStreamVolume(stream, AudioManager.ADJUST_UNMUTE, 0)

    /** A haptic tick for each volume step; a firmer one when the level is at either end. */
    fun tick(end: Boolean) {
        // Any exception from vibrate is dropped so a haptic failure cannot break a volume change.
        // API 29 and up use predefined effects; older versions use a one-shot of 30 ms at an end
        // or 10 ms per step.
        runCatching {
            vibrator?.vibrate(
                if (Build.VERSION.SDK_INT >= 29) VibrationEffect.createPredefined(if (end) VibrationEffect.EFFECT_HEAVY_CLICK else VibrationEffect.EFFECT_TICK)
                else VibrationEffect.createOneShot(if (end) 30L else 10L, VibrationEffect.DEFAULT_AMPLITUDE),
            )
        }
    }

    /** One key press: the panel squeezes on every step and bumps, with a firm tick, at either end. */
    fun step(up: Boolean) {
        // The level before the adjust detects an end. Raising at 15 of 15 leaves 15, so the bump
        // fires with bumpDir 1 and a heavy tick.
        val before = am.getStreamVolume(stream)
        am.adjustStreamVolume(stream, if (up) AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER, 0)
        sync()
        // Incremented on every press, even when the level did not move, so the squeeze replays
        // each time.
        ui.pulse++
        if (am.getStreamVolume(stream) == before) {
            // Set before bump is incremented, so the composable reads the right direction when it
            // reacts to the new bump value.
            ui.bumpDir = if (up) 1 else -1
            ui.bump++
            tick(true)
        }
    }

    /** Dragging the open panel to [level]: the stream follows step by step, unmuting above 0. */
    fun drag(level: Float) {
        val f = level.coerceIn(0f, 1f)
        ui.dragLevel = f
        // A reported maximum below 1 becomes 1, so the division on the last line cannot divide by
        // zero.
        val max = am.getStreamMaxVolume(stream).let { if (it < 1) 1f else it.toFloat() }
        // With max 15, a drag level of 0.5 gives 7.5, which rounds to 8.
        val target = (f * max).roundToInt()
        // The stream is only written when the step changes or a positive step meets a muted
        // stream. Drag events inside the same step therefore give no extra tick.
        if (target != am.getStreamVolume(stream) || (target > 0 && isMuted())) {
            if (target > 0 && isMuted()) unmute()
            // If setStreamVolume throws, the failure is dropped and ui below still follows target,
            // not the system.
            runCatching { am.setStreamVolume(stream, target, 0) }
            tick(false)
        }
        // Mute is taken from the target here: dragging to 0 sets the volume to 0 and shows muted
        // without calling mute().
        ui.muted = target == 0
        // The level snaps to whole steps, so 8 of 15 shows as about 0.533 while dragLevel keeps
        // the raw finger position.
        ui.level = target / max
    }

    /** The tap on the bottom of the open panel: mutes the stream, or unmutes it. */
    fun toggleMute() {
        if (isMuted()) unmute() else mute()
        sync()
    }

    /** Reads the level and the mute state back from the system. */
    fun sync() {
        // Guards the division when the stream reports a maximum of 0.
        val max = am.getStreamMaxVolume(stream).coerceAtLeast(1)
        ui.level = am.getStreamVolume(stream).toFloat() / max
        ui.muted = isMuted()
    }
}
/**
 * Background colour of the level bar inside the open drop.
 */
private val Track = Color(0xFF3A3A3E)
internal val MuteRed = Color(0xFFFF453A)

/**
 * Measures only the first child with minimum sizes dropped, centres it in the full available size,
 * and rotates it a quarter turn: minus 90 degrees on the right edge, 90 on the left.
 */
@Composable
fun QuarterTurn(ui: VolumeUi, content: @Composable () -> Unit) {
    Layout(content) { meas, cons ->
        val p = meas.first().measure(cons.copy(minWidth = 0, minHeight = 0))
        val right = ui.right
        layout(cons.maxWidth, cons.maxHeight) {
            p.placeWithLayer((cons.maxWidth - p.width) / 2, (cons.maxHeight - p.height) / 2) {
                rotationZ = if (right) -90f else 90f
            }
        }
    }
}

@Composable
fun VolumePanelUi(
    ui: VolumeUi,
    onTouch: () -> Unit, onDrag: (Float) -> Unit, onDragEnd: () -> Unit,
    onMute: () -> Unit, onRelease: () -> Unit, onOutside: () -> Unit,
) {
    val appear = remember { Animatable(0f) }
    // appear springs to 1 when shown and eases to 0 over 300 ms; it scales the strip's reach and
    // the icon alpha.
    LaunchedEffect(ui.shown) {
        if (ui.shown) appear.animateTo(1f, spring(0.78f, 420f))
        else appear.animateTo(0f, tween(300, easing = FastOutSlowInEasing))
    }
    // open/close amount — widens the strip
    val open = remember { Animatable(0f) }
    // open widens the strip from 30dp to 40dp, lengthens it from 36dp to 164dp and fades the level
    // bar in.
    LaunchedEffect(ui.expanded) {
        open.animateTo(if (ui.expanded) 1f else 0f, spring(0.86f, 520f))
    }
    val levelAnim = remember { Animatable(ui.level) }
    LaunchedEffect(ui.dragging, ui.dragLevel, ui.level, ui.muted) {
        // while dragging, track dragLevel instantly; otherwise spring-settle to the real level (0 while muted)
        val target = if (ui.dragging) ui.dragLevel else if (ui.muted) 0f else ui.level
        // snapTo keeps the bar under the finger with no lag; after release it springs to the
        // committed step.
        if (ui.dragging) levelAnim.snapTo(target)
        else levelAnim.animateTo(target, spring(Spring.DampingRatioNoBouncy, 700f))
    }
    // squeeze kick: starts at rest with an upward velocity and springs back to 0
    val pulse = remember { Animatable(0f) }
    LaunchedEffect(ui.pulse) {
        // The value rests at 0, and the velocity of 14 pushes it positive before the spring
        // returns it. The zero check keeps the first composition from firing a kick.
        if (ui.pulse != 0) pulse.animateTo(0f, spring(0.42f, 650f), initialVelocity = 14f)
    }
    // bump kick in bumpDir's direction, springing back to 0
    val bump = remember { Animatable(0f) }
    LaunchedEffect(ui.bump) {
        // A positive bump moves the drop up, because cy subtracts it. A press up at the maximum
        // kicks upward, a press down at 0 kicks downward.
        if (ui.bump != 0) bump.animateTo(0f, spring(0.45f, 520f), initialVelocity = 30f * ui.bumpDir)
    }

    val upPainter = rememberVectorPainter(Icons.Rounded.VolumeUp)
    val downPainter = rememberVectorPainter(Icons.Rounded.VolumeDown)
    val offPainter = rememberVectorPainter(Icons.Rounded.VolumeOff)

    // The Unit key never restarts the gesture loop, so it reads ui and the animation values live
    // on each gesture.
    Canvas(Modifier.fillMaxSize().pointerInput(Unit) {
        awaitEachGesture {
            val down = awaitFirstDown(requireUnconsumed = false)
            // A hidden panel ignores the touch but keeps listening for the next gesture.
            if (!ui.shown) return@awaitEachGesture
            // Distance from the panel's own edge, mirrored on the right so both sides compare the
            // same way.
            val relX = if (ui.right) size.width - down.position.x else down.position.x
            val stripW = (10f * open.value + 30f).dp.toPx()
            // touches beyond the visible strip (plus some slack) dismiss the panel
            if (relX > appear.value * stripW + 14.dp.toPx()) { onOutside(); return@awaitEachGesture }
            // Captured before onTouch, so the mute tap checks whether the panel was already open
            // at touch-down.
            val wasExpanded = ui.expanded
            onTouch()
            // Matches the fully open drop length of 36dp plus 128dp, so one full track height of
            // drag spans the whole range.
            val trackPx = 164.dp.toPx()
            val viewCenterY = size.height / 2f
            var lastY = down.position.y
            val level0 = if (ui.muted) 0f else ui.level
            var dragging = false
            // 60% of the system slop, so a drag starts sooner than a scroll would.
            val touchSlop = viewConfiguration.touchSlop * 0.6f

            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Main)
                // If the tracked pointer leaves the event, the gesture ends as if released.
                val change = event.changes.firstOrNull { it.id == down.id } ?: break
                if (!change.pressed) break
                val pos = change.position
                if (!dragging && abs(pos.y - lastY) > touchSlop) {
                    dragging = true
                    // lastY is reset where the slop is crossed, so the slop distance is not
                    // applied as a jump in level.
                    lastY = pos.y
                    ui.dragLevel = level0
                    ui.dragging = true
                }
                if (dragging) {
                    val newY = pos.y
                    val dy = newY - lastY
                    // Moving up raises the level: a drag of 82dp up gives dy = -82dp, which adds
                    // 0.5 to level0.
                    val newLevel = level0 - dy / trackPx
                    onDrag(newLevel)
                    change.consume()
                }
            }
            if (dragging) onDragEnd()
            // a tap in the bottom 40dp of the open track toggles mute
            else if (wasExpanded && down.position.y > viewCenterY + trackPx / 2f - 40.dp.toPx())
                onMute()
            // Sent after every gesture that started inside the strip, whether it was a drag, a
            // mute tap or a plain tap.
            onRelease()
        }
    }) {
        val a = appear.value
        val o = open.value
        val level = levelAnim.value
        // reach is 30dp closed and 40dp open, scaled by the appear amount.
        val reach = (10f * o + 30f).dp.toPx() * a
        val h = 36.dp.toPx() + 128.dp.toPx() * o + pulse.value * 14.dp.toPx()
        val cy = size.height / 2f - bump.value.dp.toPx()

        // The bar uses the drop's own size and fades in with the open amount; drawVolumeDrop trims
        // it to fit inside.
        drawVolumeDrop(ui.right, cy, reach, h, reach, h, level, pulse.value, alpha = o)

        // icon sits at the bottom of the drop, over the mute area
        val painter = when {
            // The muted icon wins over level; below 0.45 the quieter icon is shown, as in
            // volumeIcon.
            ui.muted -> offPainter
            level < 0.45f -> downPainter
            else -> upPainter
        }
        val iconPx = 18.dp.toPx()
        // Centred across the strip's reach, measured from whichever edge the panel hugs.
        val iconX = (if (ui.right) size.width - reach / 2f else reach / 2f) - iconPx / 2f
        // The icon centre sits 20dp above the drop's bottom, which is the mute tap area.
        val iconY = cy + h / 2f - 20.dp.toPx() - iconPx / 2f
        // Once more than half open, the tint switches to dark when the white fill behind the icon
        // is high enough.
        val tint = if (o > 0.5f) volumeIconTint(level) else Color.White
        translate(iconX, iconY) {
            with(painter) {
                draw(Size(iconPx, iconPx), alpha = a, colorFilter = ColorFilter.tint(tint))
            }
        }
    }
}

// Edge-hugging drop: a rounded bulb flaring into the screen edge, a rim highlight
// along its outline and an optional level bar inside.
fun DrawScope.drawVolumeDrop(
    right: Boolean,
    centerY: Float,
    reach: Float,
    length: Float,
    barWidth: Float,
    barLength: Float,
    fill: Float,
    squeeze: Float,
    glow: Float = 0f,
    alpha: Float = 1f,
) {
    // Nothing is drawn while the drop is thinner than half a pixel.
    if (reach < 0.5f) return
    val w = size.width
    // squeeze shortens the drop and pushes it further out
    val len = ((1f - 0.035f * squeeze) * length).coerceAtLeast(1f)
    val half = len / 2f
    val top = centerY - half
    val bottom = top + len
    val edgeX = if (right) w else 0f
    val depth = (squeeze * 0.06f + 1f) * reach
    // The corner radius is capped at 34dp and at half the length, so the two end arcs never
    // overlap.
    val r = (0.58f * depth).coerceAtMost(min(34.dp.toPx(), half))
    val straight = depth - r
    val neck = 8.dp.toPx()
    // With reach 30dp: 30/36 of the 8dp neck is about 6.7dp, plus 0.6 × 30dp gives a flare of
    // about 24.7dp beyond each end.
    val flare = reach / (6.dp.toPx() + reach) * neck + depth * 0.6f
    val dir = if (right) -1f else 1f
    // The path closes 4 pixels past the screen edge, so the fill covers the edge pixel itself.
    val backX = edgeX - 4f * dir

    // 0.5523 is the cubic Bézier handle factor for a quarter circle
    val body = Path()
    val flareTop = top - flare
    // Goes from the top flare along the edge, curves into the top, follows a quarter arc to the
    // outer side, runs down, arcs back and flares into the edge at the bottom.
    body.moveTo(backX, flareTop)
    body.lineTo(edgeX, flareTop)
    val flareHandle = flare * 0.5523f
    val flareTopHandle = flareTop + flareHandle
    val neckHandleX = (straight - straight * 0.5523f) * dir + edgeX
    val straightX = dir * straight + edgeX
    body.cubicTo(edgeX, flareTopHandle, neckHandleX, top, straightX, top)
    val arcHandle = 0.5523f * r
    val arcHandleX = (straight + arcHandle) * dir + edgeX
    val outerX = dir * depth + edgeX
    val topArcEnd = top + r
    val topArcHandle = topArcEnd - arcHandle
    body.cubicTo(arcHandleX, top, outerX, topArcHandle, outerX, topArcEnd)
    val bottomArcStart = bottom - r
    body.lineTo(outerX, bottomArcStart)
    val bottomArcHandle = bottomArcStart + arcHandle
    body.cubicTo(outerX, bottomArcHandle, arcHandleX, bottom, straightX, bottom)
    val flareBottom = bottom + flare
    val flareBottomHandle = flareBottom - flareHandle
    body.cubicTo(neckHandleX, bottom, edgeX, flareBottomHandle, edgeX, flareBottom)
    body.lineTo(backX, flareBottom)
    body.close()
    drawPath(body, VolumeInk)

    // rim highlight along the curved outline only
    val rim = Path()
    // The same curves as the body without the closing segments along the edge, so only the visible
    // outline gets a stroke.
    rim.moveTo(edgeX, flareTop)
    rim.cubicTo(edgeX, flareTopHandle, neckHandleX, top, straightX, top)
    rim.cubicTo(arcHandleX, top, outerX, topArcHandle, outerX, topArcEnd)
    rim.lineTo(outerX, bottomArcStart)
    rim.cubicTo(outerX, bottomArcHandle, arcHandleX, bottom, straightX, bottom)
    rim.cubicTo(neckHandleX, bottom, edgeX, flareBottomHandle, edgeX, flareBottom)
    val glowC = glow.coerceIn(0f, 1f)
    // The rim fades in over the first 12dp of reach.
    val rimFade = (reach / 12.dp.toPx()).coerceIn(0f, 1f)
    val glowAlpha = 0.35f * glowC
    // With no glow the alphas run 0.1, 0.02 and 0.07 from top to bottom, so the rim is faintest in
    // the middle.
    val rimColors = listOf(
        Color.White.copy(alpha = (0.1f + glowAlpha) * rimFade),
        Color.White.copy(alpha = (glowC * 0.18f + 0.02f) * rimFade),
        Color.White.copy(alpha = (glowAlpha + 0.07f) * rimFade),
    )
    // The stroke widens from 1dp to 1.6dp at full glow.
    drawPath(
        rim,
        Brush.verticalGradient(rimColors, startY = flareTop, endY = flareBottom),
        style = Stroke(width = 1.dp.toPx() * (glowC * 0.6f + 1f)),
    )

    val barA = alpha.coerceIn(0f, 1f)
    // With the bar width equal to reach, an open reach of 40dp gives a 28dp bar, keeping a 6dp
    // margin on each side.
    val barW = barWidth.coerceAtMost(reach - 12.dp.toPx())
    // A nearly transparent or very narrow bar is skipped, so a closed drop shows only its body and
    // rim.
    if (barA <= 0.01f || barW < 2.dp.toPx()) return
    val barH = barLength.coerceAtMost(len - 12.dp.toPx())
    val barR = barW / 2f
    // Centred across the reach and on centerY, so bump moves the bar with the body.
    val barTopLeft = Offset((if (right) w - reach / 2f else reach / 2f) - barR, centerY - barH / 2f)
    val bar = Path()
    bar.addRoundRect(RoundRect(Rect(barTopLeft, Size(barW, barH)), CornerRadius(barR)))
    drawPath(bar, Track.copy(alpha = 0.85f * barA))
    val fillC = fill.coerceIn(0f, 1f)
    if (fillC > 0f) {
        // level fill rises from the bottom of the bar
        clipPath(bar) {
            // With fill 0.5 and a 140dp bar, the white rect starts 70dp above the bar's bottom;
            // the clip rounds its corners.
            val fillH = fillC * barH
            drawRect(
                Color.White.copy(alpha = barA),
                topLeft = Offset(barTopLeft.x, barTopLeft.y + barH - fillH),
                size = Size(barW, fillH),
            )
        }
    }
}

/**
 * Uses the same 0.45 threshold as the painter choice in VolumePanelUi, but has no muted case.
 */
fun volumeIcon(level: Float): ImageVector =
    if (level < 0.45f) Icons.Rounded.VolumeDown else Icons.Rounded.VolumeUp

/**
 * Dark above 0.16, where the white fill reaches the icon's place near the bottom of the bar.
 */
fun volumeIconTint(level: Float): Color =
    if (level > 0.16f) Color(0xFF3A3A3E) else Color.White
