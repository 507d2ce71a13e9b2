/*
 * Supplies per-frame visuals for the passcode screen from one animated State, and classId picks
 * which branch runs on each invocation. Most branches cast the argument to GraphicsLayerScope and
 * set scale, alpha or translation from the state's number. Branch 1 and the fallback cast it to
 * DrawScope and paint, while branches 7 and 10 ignore it and return an IntOffset. The state is
 * read fresh on every call, so callers only need to keep it updating, and a wrong argument or
 * state type throws ClassCastException.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

/**
 * The state is untyped so one class can serve Float, Boolean and IntOffset states; classId must
 * match the kind of state the chosen branch casts to.
 */
class PasscodeLambda1(val state: State<*>, val classId: Int) : Function1<Any?, Any> {
    override operator fun invoke(p1: Any?): Any {
        when (classId) {
            0 -> { val p = p1 as GraphicsLayerScope
                val walpha = ((state.value as Number).toFloat())
                // Maps 0..1 onto a scale of 0.85..1.0, so 0.5 gives 0.925.
                val w = 0.85f + 0.15f * walpha
                p.scaleX = w; p.scaleY = w }
            1 -> { val s = p1 as DrawScope
                val pulse = (state.value as Number).toFloat()
                val c = s.center
                val orbit = s.size.minDimension * 0.38f
                // Eight dots are spaced evenly on a ring whose radius is 38% of the smaller side;
                // e.g. i=2 with pulse 1 gives seed 0.25, p 0.6, alpha 0.67, radius 1.98 times
                // density and an angle of about 3.77 rad.
                for (i in 0 until 8) {
                    val seed = i / 8f
                    // The modulo wraps the phase, so each dot's brightness and size cycle as pulse
                    // grows instead of climbing without limit.
                    val p   = (seed + 0.35f * pulse) % 1f
                    val alpha = 0.25f + 0.7f * p
                    // Multiplying by density turns the dp-sized radius into pixels.
                    val r   = (1.2f + 1.3f * p) * s.density
                    val a   = (seed * 6.2831855f) + 2.2f * pulse
                    val x   = c.x + orbit * cos(a.toDouble()).toFloat()
                    val y   = c.y + orbit * sin(a.toDouble()).toFloat()
                    s.drawCircle(color = Color.White.copy(alpha = alpha), radius = r, center = Offset(x, y))
                } }
            2 -> { val p = p1 as GraphicsLayerScope
                p.scaleX = (state.value as Number).toFloat(); p.scaleY = ((state.value as Number).toFloat()) }
            3 -> { val p = p1 as GraphicsLayerScope
                p.scaleX = (state.value as Number).toFloat(); p.scaleY = ((state.value as Number).toFloat()) }
            4 -> { val p = p1 as GraphicsLayerScope
                p.scaleX = (state.value as Number).toFloat(); p.scaleY = ((state.value as Number).toFloat())
                // Scale follows the raw value, which may overshoot 1, but alpha is clamped to
                // 0..1.
                p.alpha = ((state.value as Number).toFloat()).coerceIn(0f, 1f) }
            5 -> { val p = p1 as GraphicsLayerScope
                // Negative values are clamped to 0 so an overshooting animation cannot flip the
                // layer through a negative scale.
                val k = ((state.value as Number).toFloat()).coerceAtLeast(0f)
                p.scaleX = k; p.scaleY = k; p.alpha = k.coerceIn(0f, 1f) }
            6 -> { val p = p1 as GraphicsLayerScope
                p.alpha = ((state.value as Number).toFloat())
                // At value 0 the layer is invisible at 60% size; at 1 it is fully opaque at full
                // size.
                p.scaleX = 0.6f + 0.4f * ((state.value as Number).toFloat())
                p.scaleY = p.scaleX }
            // Returns the state's current offset unchanged.
            7 -> return state.value as IntOffset
            8 -> { val p = p1 as GraphicsLayerScope
                p.scaleX = (state.value as Number).toFloat(); p.scaleY = ((state.value as Number).toFloat()) }
            9 -> { val p = p1 as GraphicsLayerScope
                p.scaleX = (state.value as Number).toFloat(); p.scaleY = ((state.value as Number).toFloat()) }
            // When the state is true the content stays in place; otherwise it is shifted 100,000
            // px down, far below the visible area.
            10 -> return IntOffset(0, (if ((state.value as Boolean)) 0 else 100_000))
            11 -> { val p = p1 as GraphicsLayerScope
                p.alpha = ((state.value as Number).toFloat()).coerceIn(0f, 1f)
                val k = 0.6f + 0.4f * (state.value as Number).toFloat()
                p.scaleX = k; p.scaleY = k
                // Rises into place: value 0.5 gives alpha 0.5, scale 0.8 and a 20 px downward
                // offset, and value 1 removes the offset.
                p.translationY = (1f - (state.value as Number).toFloat()) * 40f }
            12 -> { val p = p1 as GraphicsLayerScope
                p.alpha = (state.value as Number).toFloat() }
            13 -> { val p = p1 as GraphicsLayerScope
                val k = 1f - 0.08f * (state.value as Number).toFloat()  // subtle scale-down
                p.scaleX = k; p.scaleY = k }
            14 -> { val p = p1 as GraphicsLayerScope
                p.alpha = (state.value as Number).toFloat() }
            15 -> { val p = p1 as GraphicsLayerScope
                p.scaleX = (state.value as Number).toFloat(); p.scaleY = (state.value as Number).toFloat() }
            16 -> { val p = p1 as GraphicsLayerScope
                p.scaleX = (state.value as Number).toFloat(); p.scaleY = (state.value as Number).toFloat() }
            17 -> { val p = p1 as GraphicsLayerScope
                p.scaleX = (state.value as Number).toFloat(); p.scaleY = (state.value as Number).toFloat() }
            18 -> { val p = p1 as GraphicsLayerScope
                p.scaleX = (state.value as Number).toFloat(); p.scaleY = (state.value as Number).toFloat() }
            19 -> { val p = p1 as GraphicsLayerScope
                p.scaleX = (state.value as Number).toFloat(); p.scaleY = (state.value as Number).toFloat() }
            else -> { val s = p1 as DrawScope
                // Insetting by the stroke width keeps the whole stroke inside the bounds; the arc
                // starts at -90 degrees (the top), and a value of 0.25 sweeps 90 degrees
                // clockwise.
                val stroke = with(s) { 3.dp.toPx() }
                // Faint track ring.
                s.drawCircle(color = Color.White.copy(alpha = .15f), radius = s.size.minDimension / 2f - stroke,
                    style = Stroke(width = stroke))
                // Lit progress arc, sweeping by the state fraction.
                s.drawArc(color = Color.White, startAngle = -90f, sweepAngle = 360f * ((state.value as Number).toFloat()), useCenter = false,
                    topLeft = Offset(stroke, stroke),
                    size = Size(s.size.width - stroke * 2, s.size.height - stroke * 2),
                    style = Stroke(width = stroke, cap = StrokeCap.Round)) } }
        // The scale and draw branches fall through to here; only branches 7 and 10 return an
        // IntOffset.
        return Unit
    }
}
