package com.syrilix.ui.lock

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.glass.GlassStyle
import com.syrilix.ui.glass.glassBackdrop
import kotlinx.coroutines.delay

/**
 * The lock clock: [time] in [font], its glyphs pulled taller by [stretch] (1 = as drawn).
 * [sizeSp] is the glyph height before the stretch and [layoutScale] scales it again; a non-zero
 * [fitWidth] shrinks the clock to fit that width in dp, or the width it is given when negative. [textAlign] places it at the start (-1), centre (0) or end (1). [glass] draws the
 * digits as glass, through [background] when there is one; [animateColon] blinks the colon.
 */
@Composable
fun StretchClock(
    time: String,
    font: ClockFont,
    stretch: Float,
    modifier: Modifier? = null,
    weight: Int = font.weight.weight,
    glass: Boolean = false,
    color: Color = Color.White,
    sizeSp: Float = 72f,
    textAlign: Int = 0,
    layoutScale: Float = 1f,
    background: GlassState? = null,
    animateColon: Boolean = false,
    fitWidth: Float = 0f,
) {
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // The colon is lit on even seconds while it animates, and always otherwise.
    val colonOn by produceState(true, animateColon) {
        while (animateColon) {
            value = (System.currentTimeMillis() / 1000L) % 2L == 0L
            delay(1000L - System.currentTimeMillis() % 1000L)
        }
        value = true
    }
    BoxWithConstraints(
        (modifier ?: Modifier).then(if (fitWidth < 0f) Modifier.fillMaxWidth() else Modifier),
        contentAlignment = when {
            textAlign < 0 -> Alignment.CenterStart
            textAlign > 0 -> Alignment.CenterEnd
            else -> Alignment.Center
        },
    ) {
        val basePx = with(density) { sizeSp.sp.toPx() } * layoutScale
        // Glyph shapes at the base height, measured once per input.
        val shape = remember(time, font, weight, basePx) {
            if (font.drawn) drawnClock(time, basePx, font.strokeFrac * weight / 560f, font.rounded) else null
        }
        val style = TextStyle(fontFamily = font.family, fontWeight = FontWeight(weight.coerceIn(1, 1000)),
            fontSize = with(density) { basePx.toSp() })
        val text = remember(time, style) { measurer.measure(time, style) }
        val baseW = shape?.w ?: text.size.width.toFloat()
        val baseH = shape?.h ?: text.size.height.toFloat()
        val targetW = when {
            fitWidth < 0f -> constraints.maxWidth.toFloat()
            fitWidth > 0f -> with(density) { fitWidth.dp.toPx() }
            else -> baseW
        }
        // Fitting only ever shrinks, on both axes; the stretch then pulls the glyphs taller only.
        val fit = if (baseW > 0f) (targetW / baseW).coerceAtMost(1f) else 1f
        val w = baseW * fit
        val h = baseH * fit * stretch
        val ink = if (glass) Brush.verticalGradient(listOf(color.copy(alpha = 0.6f), color.copy(alpha = 0.24f)))
            else Brush.verticalGradient(listOf(color, color))
        val draw: DrawScope.(Brush, BlendMode) -> Unit = { brush, blend ->
            scale(fit, fit * stretch, Offset.Zero) {
                if (shape != null) {
                    drawPath(shape.hours, brush, blendMode = blend)
                    drawPath(shape.minutes, brush, blendMode = blend)
                    if (colonOn) for (dot in shape.colon) drawCircle(brush, shape.dotR, dot, blendMode = blend)
                    if (font.rounded) {
                        val soft = Stroke(shape.dotR * 0.4f, join = StrokeJoin.Round, pathEffect = PathEffect.cornerPathEffect(shape.dotR))
                        drawPath(shape.hours, brush, style = soft, blendMode = blend)
                        drawPath(shape.minutes, brush, style = soft, blendMode = blend)
                    }
                } else {
                    val colonAt = time.indexOf(':')
                    if (!colonOn && colonAt >= 0) {
                        val box = text.getBoundingBox(colonAt)
                        clipRect(box.left, box.top, box.right, box.bottom, ClipOp.Difference) {
                            drawText(text, brush, blendMode = blend, alpha = 1f)
                        }
                    } else {
                        drawText(text, brush, blendMode = blend, alpha = 1f)
                    }
                }
            }
        }
        val sizeMod = with(density) { Modifier.size(w.toDp(), h.toDp()) }
        if (glass && background != null) {
            // The backdrop glass is cut to the digits' shape, then rimmed.
            Box(sizeMod
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .glassBackdrop(background, GlassStyle(blurRadius = 14.dp, cornerRadius = 0.dp, saturation = 1.2f))
                .drawWithContent {
                    drawContent()
                    draw(ink, BlendMode.DstIn)
                })
        }
        Canvas(sizeMod) {
            if (!(glass && background != null)) draw(ink, BlendMode.SrcOver)
            // Glass digits catch a highlight that fades down the glyphs.
            if (glass) draw(Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.5f), Color.Transparent)), BlendMode.SrcOver)
        }
    }
}

/** Drawn clock glyphs: hours and minutes outlines, their size, and the colon dots with their radius. */
private class DrawnClock(val hours: AndroidPath, val minutes: AndroidPath, val w: Float, val h: Float,
                         val colon: List<Offset>, val dotR: Float)

/**
 * Outlines [time] with [ColorOsDigits] at glyph height [height]: the part before the colon as
 * hours, the part after it as minutes, the colon as two dots between them.
 */
private fun drawnClock(time: String, height: Float, weight: Float, rounded: Boolean): DrawnClock {
    val aspect = 1.62f
    val digitW = height / aspect
    val gap = digitW * 0.14f
    val parts = time.split(':')
    val (hoursInk, hoursThin, hoursW) = ColorOsDigits.outline(parts[0], digitW, aspect, weight, gap)
    hoursInk.op(hoursThin, android.graphics.Path.Op.UNION)
    val hours = AndroidPath(hoursInk)
    val minutes = AndroidPath()
    val dots = ArrayList<Offset>()
    val dotR = digitW * weight.coerceIn(0.09f, 0.36f) * 0.62f
    var w = hoursW
    if (parts.size > 1) {
        val colonW = digitW * 0.5f
        dots.add(Offset(w + colonW / 2f, height * 0.33f))
        dots.add(Offset(w + colonW / 2f, height * 0.7f))
        val (ink, thin, mw) = ColorOsDigits.outline(parts.drop(1).joinToString(""), digitW, aspect, weight, gap)
        ink.op(thin, android.graphics.Path.Op.UNION)
        ink.offset(w + colonW, 0f)
        minutes.internalPath.set(ink)
        w += colonW + mw
    }
    return DrawnClock(hours, minutes, w, height, dots, if (rounded) dotR * 1.1f else dotR)
}
