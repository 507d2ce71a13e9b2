/*
 * Draws the fingerprint button's touch effects into a Compose DrawScope, as a function object that
 * can be handed to a canvas. Each call first paints an optional idle halo, then stops unless
 * active is set. Otherwise it draws one touch style chosen by the style string, and any unmatched
 * name falls to the default ring branch. Every style reads the release animation and the running
 * clock when it is invoked, while glow, grow and pressed stay fixed for the life of the instance.
 * Most styles also add a release burst or flash only once release.value is above zero.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Touch FX drawn on the fingerprint canvas: an idle glow plus one of several
 * styles ("aurora", "liquid", "ripple", "orbit", "pulse", "minimal", or the
 * default fingerprint ring) while active.
 *
 * @param glow     strength of the idle halo; skipped at or below 0.01
 * @param active   whether the touch style is drawn at all
 * @param style    name of the touch style
 * @param grow     hold progress, eased before use
 * @param release  release progress; fades the style out and drives the burst rings
 * @param pressed  thicker ring and solid drops in the "liquid" style
 * @param clock    running time driving the rotations and waves
 */
class FingerprintTouchFx(
    val glow: Float,
    val active: Boolean,
    val style: String,
    val grow: Float,
    val release: Animatable<Float, AnimationVector1D>,
    val pressed: Boolean,
    val clock: MutableFloatState
) : (DrawScope) -> Unit {

    /**
     * Everything is recomputed on each call with no state kept between frames, so motion comes
     * only from clock.floatValue and release.value read at draw time.
     */
    override fun invoke(scope: DrawScope) {
        with(scope) {
            val c = center
            // Base ring radius in pixels: 39dp minus 1dp, so 76px at density 2. Every other radius
            // is a multiple of r or r plus a dp offset.
            val r = 39.dp.toPx() - 1.dp.toPx()
            if (glow > 0.01f) {
                // The gradient is transparent out to half of haloR and peaks at 0.66 of it, which
                // is 0.66 × 1.7 ≈ 1.12r, so the glow sits as a band just outside the ring.
                val haloR = r * 1.7f
                drawCircle(
                    brush = Brush.radialGradient(
                        0f to Color.Transparent,
                        0.5f to Color.Transparent,
                        0.66f to Ice.copy(alpha = glow * 0.55f),
                        1f to Color.Transparent,
                        center = c,
                        radius = haloR
                    ),
                    radius = haloR,
                    center = c
                )
            }
            // The idle halo above is drawn even when inactive. Only the touch styles below depend
            // on active.
            if (!active) return
            when (style) {
                "aurora" -> {
                    val rel = release.value
                    val t = clock.floatValue
                    val dens = density
                    val e = easeOut(grow)
                    val fade = 1f - rel
                    // Rings start at radius r and widen by 0.8 × easeOut(rel) of r as release
                    // plays out, while fade dims them.
                    val ringR = (easeOut(rel) * 0.8f + 1f) * r
                    // The first and last colors are the same, so the sweep gradient wraps around
                    // the circle without a seam.
                    val auroraColors = listOf(
                        Color(0xFFFF5F6D),
                        Color(0xFFFFC371),
                        Color(0xFF7CFFCB),
                        Color(0xFF5EA8FF),
                        Color(0xFFC56BFF),
                        Color(0xFFFF5F6D)
                    )
                    // The clock turns both rings together at 90 degrees per clock unit, so a clock
                    // value of 2 gives a half turn.
                    rotate(t * 90f, c) {
                        drawCircle(
                            brush = Brush.sweepGradient(auroraColors, c),
                            radius = ringR,
                            center = c,
                            alpha = 0.95f * e * fade,
                            style = Stroke(width = (e * 2f + 2.2f) * dens)
                        )
                        drawCircle(
                            brush = Brush.sweepGradient(auroraColors, c),
                            radius = ringR * 1.04f,
                            center = c,
                            alpha = e * 0.3f * fade,
                            style = Stroke(width = dens * 12f)
                        )
                    }
                    // Centre flash whose strength grows with release: rel 0 draws nothing, and rel
                    // 1 gives white at alpha 0.35 fading out by 1.2r.
                    val flashR = r * 1.2f
                    drawCircle(
                        brush = Brush.radialGradient(
                            0f to Color.White.copy(alpha = rel * 0.35f),
                            1f to Color.Transparent,
                            center = c,
                            radius = flashR
                        ),
                        radius = flashR,
                        center = c
                    )
                }
                "liquid" -> {
                    val rel = release.value
                    val t = clock.floatValue
                    val dens = density
                    // Stroke width in dp is 5 × rel + 3 × grow plus a base of 5 when pressed or
                    // 2.4 otherwise. For example, pressed with grow 1 and rel 0 gives 8dp.
                    val width = (rel * 5f + (grow * 3f + (if (pressed) 5f else 2.4f))) * dens
                    val gradient = Brush.sweepGradient(listOf(Sky, Azure, Peri, Sky), c)
                    drawCircle(
                        brush = gradient,
                        radius = r,
                        center = c,
                        alpha = (1f - rel * 0.25f) * (grow * 0.7f + 0.3f),
                        style = Stroke(width = width)
                    )
                    // Six drops spaced evenly around the circle. Even indexes turn one way and odd
                    // ones the other, and i % 3 picks each drop's speed band and tint.
                    for (i in 0 until 6) {
                        val fi = i.toFloat()
                        val frac = fi / 6
                        val dir = if (i % 2 == 0) 1f else -1f
                        // u runs from -1 to 0 and is staggered by frac × 0.3, so later drops lag.
                        // At u = -1 the radius polynomial is 1.6 - 2.6 + 1 = 0, putting the drop
                        // at the centre. At u = 0 it is 1, putting it on the ring. Drop 0 arrives
                        // at grow ≈ 0.69 and drop 5 at grow ≈ 0.86.
                        val u = (1.45f * grow - frac * 0.3f).coerceIn(0f, 1f) - 1f
                        val k = i % 3
                        val wobble = abs(sin((fi * 0.5f + 4.6f) * t + fi)) * 7f
                        // eased radius of the drop, pulled inward by the wobble while held
                        val dist = (u * 1.6f * u + (2.6f * u * u * u + 1f)) * r - (1f - rel) * (wobble * dens * grow)
                        // Angular speed is 1.1, 1.3 or 1.5 by k, signed by dir. The frac term adds
                        // each drop's fixed place around the circle.
                        val ang = (k * 0.2f + 1.1f) * t * dir + frac * 2f * PI.toFloat()
                        val pos = Offset(cos(ang) * dist + c.x, sin(ang) * dist + c.y)
                        val size = (sin(t * 2.6f + fi) * 1.6f + 4.6f) * dens
                        // The drop size pulses between 3 and 6.2dp with the clock. grow is clamped
                        // so the drop never exceeds that size, and full release shrinks it to 40%.
                        val dropR = (1f - rel * 0.6f) * (grow.coerceIn(0f, 1f) * size)
                        val tint = when (k) {
                            0 -> Peri
                            1 -> Sky
                            else -> Ice
                        }
                        // Pressed drops are solid dots. Otherwise each drop is a soft radial blob
                        // 1.6 times larger that fades to transparent at its edge.
                        if (pressed) {
                            drawCircle(color = tint, radius = dropR, center = pos)
                        } else {
                            val softR = dropR * 1.6f
                            drawCircle(
                                brush = Brush.radialGradient(listOf(tint, tint.copy(alpha = 0f)), pos, softR),
                                radius = softR,
                                center = pos
                            )
                        }
                    }
                    // Burst ring after release starts: it widens by 0.5 × easeOut(rel) of r while
                    // its stroke thins from 10dp at rel 0 to 2dp at rel 1.
                    if (rel > 0f) {
                        val burstFade = 1f - rel
                        drawCircle(
                            brush = gradient,
                            radius = (easeOut(rel) * 0.5f + 1f) * r,
                            center = c,
                            alpha = burstFade,
                            style = Stroke(width = 2f * dens + dens * 8f * burstFade)
                        )
                    }
                }
                "ripple" -> {
                    val rel = release.value
                    val t = clock.floatValue
                    val dens = density
                    val e = easeOut(grow)
                    val fade = 1f - rel
                    // Faint filled disc behind the ripples, at most 0.1 alpha.
                    drawCircle(color = Color.White, radius = r, center = c, alpha = e * 0.1f * fade)
                    for (i in 0 until 3) {
                        // The three ripples are a third of a cycle apart and loop every 1/0.7 ≈
                        // 1.43 clock units. At t = 0.5 their phases are 0.35, 0.68 and 0.02, so
                        // ring 2 has just restarted at radius r.
                        val p = (i / 3f + t * 0.7f) % 1f
                        val ep = easeOut(p)
                        // Each ripple spreads from r to 2.1r as its phase nears 1, and its alpha
                        // (1 - p) fades it out before it wraps back.
                        drawCircle(
                            color = Color.White,
                            radius = (ep * 1.1f + 1f) * r,
                            center = c,
                            alpha = (1f - p) * 0.65f * e * fade,
                            style = Stroke(width = dens * 1.2f)
                        )
                    }
                    drawCircle(
                        color = Color.White,
                        radius = r,
                        center = c,
                        alpha = (e * 0.5f + 0.4f) * fade,
                        style = Stroke(width = dens * 1.6f)
                    )
                    // Release ring in the Ice color, widening by 1.6 × easeOut(rel) of r.
                    if (rel > 0f) {
                        drawCircle(
                            color = Ice,
                            radius = (easeOut(rel) * 1.6f + 1f) * r,
                            center = c,
                            alpha = fade * 0.9f,
                            style = Stroke(width = dens * 2f)
                        )
                    }
                }
                "orbit" -> {
                    val rel = release.value
                    val t = clock.floatValue
                    val dens = density
                    val e = easeOut(grow)
                    val fade = 1f - rel
                    val orbitColors = listOf(
                        Color(0xFF9AD8FF),
                        Color(0xFFFFE08A),
                        Color(0xFFD7A6FF),
                        Color(0xFFA6FFD9)
                    )
                    // The 0.25 term sits outside fade, so this ring keeps 0.25 alpha whatever rel
                    // is.
                    drawCircle(
                        color = Color.White,
                        radius = r,
                        center = c,
                        alpha = 0.35f * e * fade + 0.25f,
                        style = Stroke(width = dens * 1.2f)
                    )
                    // Eight orbiting sparks, with each index offset by a fixed angle step.
                    for (i in 0 until 8) {
                        // Base speeds cycle through 1.2, 1.45 and 1.7. Adding e × 2.2 makes the
                        // sparks circle faster as the hold eases in.
                        val speed = i % 3 * 0.25f + 1.2f
                        val ang = i * 0.7853982f + (e * 2.2f + speed) * t
                        // Sparks alternate between orbits at 1.08r and 1.18r, and release pushes
                        // both outward by 0.9 × easeOut(rel).
                        val orbitR = (i % 2 * 0.1f + 1.08f) * r
                        val dist = (easeOut(rel) * 0.9f + 1f) * orbitR
                        val pos = Offset(cos(ang) * dist + c.x, sin(ang) * dist + c.y)
                        // The four colors repeat, so sparks i and i + 4 share a tint.
                        val base = orbitColors[i % orbitColors.size]
                        val glowR = dens * 9f
                        drawCircle(
                            brush = Brush.radialGradient(
                                0f to base.copy(alpha = e * 0.9f * fade),
                                1f to Color.Transparent,
                                center = pos,
                                radius = glowR
                            ),
                            radius = glowR,
                            center = pos
                        )
                        // A small white core of 2.2dp sits on top of each 9dp colored glow.
                        drawCircle(color = Color.White, radius = dens * 2.2f, center = pos, alpha = e * fade)
                    }
                }
                "pulse" -> {
                    val rel = release.value
                    val t = clock.floatValue
                    val dens = density
                    val e = easeOut(grow)
                    val fade = 1f - rel
                    // beat swings between 0 and 1 every 2π / 7.5 ≈ 0.84 clock units. At full e it
                    // swells the ring by up to 4% of r.
                    val beat = sin(7.5f * t) * 0.5f + 0.5f
                    val red = Color(0xFFFF4D6D)
                    drawCircle(
                        color = red,
                        radius = (beat * 0.04f * e + 1f) * r,
                        center = c,
                        alpha = (e * 0.5f + 0.4f) * fade,
                        style = Stroke(width = (e * 1.6f + 1.6f) * dens)
                    )
                    for (i in 0 until 3) {
                        // Three ripples loop every 1/0.9 ≈ 1.11 clock units and spread from r to
                        // 1.9r, fading as they go.
                        val p = (i / 3f + t * 0.9f) % 1f
                        drawCircle(
                            color = red,
                            radius = (p * 0.9f + 1f) * r,
                            center = c,
                            alpha = (1f - p) * 0.45f * e * fade,
                            style = Stroke(width = dens * 1.6f)
                        )
                    }
                    if (rel > 0f) {
                        // Release ring widening by 1.4 × easeOut(rel) of r, in a lighter tint than
                        // the beating ring.
                        drawCircle(
                            color = Color(0xFFFF8FA3),
                            radius = (easeOut(rel) * 1.4f + 1f) * r,
                            center = c,
                            alpha = fade * 0.6f,
                            style = Stroke(width = dens * 3f)
                        )
                    }
                }
                "minimal" -> {
                    val rel = release.value
                    // clock is read like in the other styles, though unused here
                    clock.floatValue
                    val dens = density
                    // This style's ring sits 5dp outside the base radius r.
                    val ringR = 5f * dens + r
                    val fade = 1f - rel
                    drawCircle(
                        color = Color.White,
                        radius = ringR,
                        center = c,
                        alpha = fade * 0.16f,
                        style = Stroke(width = dens * 1.6f)
                    )
                    // Hold progress is drawn as an arc starting at the top, since -90 degrees
                    // points up in Compose's clockwise angles. If easeOut(grow) is 0.5, the sweep
                    // is 180 degrees, down the right side to the bottom.
                    val sweep = easeOut(grow) * 360f
                    // topLeft and size give the bounding square of the ring, so the arc lies
                    // exactly on the faint circle drawn above.
                    drawArc(
                        color = Color.White,
                        startAngle = -90f,
                        sweepAngle = sweep,
                        useCenter = false,
                        topLeft = Offset(c.x - ringR, c.y - ringR),
                        size = Size(2 * ringR, 2 * ringR),
                        alpha = fade,
                        style = Stroke(width = dens * 2.4f, cap = StrokeCap.Round)
                    )
                    if (rel > 0f) {
                        // The flash band peaks at 0.75 of flashR, which is 1.125 × ringR, just
                        // outside the arc.
                        val flashR = ringR * 1.5f
                        drawCircle(
                            brush = Brush.radialGradient(
                                0f to Color.Transparent,
                                0.6f to Color.Transparent,
                                0.75f to Ice.copy(alpha = fade * 0.6f),
                                1f to Color.Transparent,
                                center = c,
                                radius = flashR
                            ),
                            radius = flashR,
                            center = c
                        )
                    }
                }
                else -> {
                    val rel = release.value
                    val t = clock.floatValue
                    val dens = density
                    val e = easeOut(grow)
                    // Breathing is a ±2.2% change in radius scaled by e. With e = 1 and sin = 1 at
                    // rel 0, ringR is 1.022r.
                    val breathe = sin(3.1f * t) * 0.022f * e
                    val ringR = (easeOut(rel) * 0.9f + 1f) * ((breathe + 1f) * r)
                    val fade = 1f - rel
                    // The halo band spans 0.52 to 0.78 of haloR and peaks at 0.7 × 1.42 ≈ 0.99 ×
                    // ringR, right on the ring.
                    val haloR = 1.42f * ringR
                    drawCircle(
                        brush = Brush.radialGradient(
                            0f to Color.Transparent,
                            0.52f to Color.Transparent,
                            0.64f to Sky.copy(alpha = 0.3f * e * fade),
                            0.7f to Ice.copy(alpha = e * 0.55f * fade),
                            0.78f to Sky.copy(alpha = 0.22f * e * fade),
                            1f to Color.Transparent,
                            center = c,
                            radius = haloR
                        ),
                        radius = haloR,
                        center = c
                    )
                    drawCircle(
                        color = Color.White,
                        radius = ringR,
                        center = c,
                        alpha = (e * 0.6f + 0.35f) * fade,
                        style = Stroke(width = (e * 1.2f + 1.4f) * dens)
                    )
                    // Transparent over the first 62% of the turn, then brightening to white at
                    // 98.5% before cutting off. This gives a comet-like streak whose bright head
                    // leads the rotation.
                    val sweepBrush = Brush.sweepGradient(
                        0f to Color.Transparent,
                        0.62f to Color.Transparent,
                        0.92f to Ice.copy(alpha = 0.9f),
                        0.985f to Color.White,
                        1f to Color.Transparent,
                        center = c
                    )
                    // Narrow and wide strokes share the rotation, so the wide one acts as a glow
                    // under the streak. It turns at 150 degrees per clock unit.
                    rotate(150f * t, c) {
                        drawCircle(
                            brush = sweepBrush,
                            radius = ringR,
                            center = c,
                            alpha = e * fade,
                            style = Stroke(width = dens * 2.6f, cap = StrokeCap.Round)
                        )
                        drawCircle(
                            brush = sweepBrush,
                            radius = ringR,
                            center = c,
                            alpha = e * 0.35f * fade,
                            style = Stroke(width = dens * 9f)
                        )
                    }
                    // A second streak runs the other way at 105 degrees per unit, starting half a
                    // turn off, on a ring 6% larger.
                    rotate(-t * 105f + 180f, c) {
                        drawCircle(
                            brush = sweepBrush,
                            radius = ringR * 1.06f,
                            center = c,
                            alpha = e * 0.6f * fade,
                            style = Stroke(width = dens * 1.4f, cap = StrokeCap.Round)
                        )
                    }
                    for (i in 0 until 12) {
                        val fi = i.toFloat()
                        // Each sparkle's phase p drifts forward with the clock. Its distance
                        // shrinks from 1.55 × ringR at p = 0 to 1.05 × ringR as p approaches 1.
                        val p = (fi / 12f + t * 0.55f) % 1f
                        // A fixed per-index step of 2.39996 radians scatters the twelve sparkles
                        // around the ring.
                        val ang = t * 0.35f + 2.39996f * fi
                        val dist = (1.55f - p * 0.5f) * ringR
                        // The sin(p × π) term is zero at both ends of each cycle, so a sparkle
                        // fades in and out instead of jumping when p wraps.
                        val twinkle = (sin(fi * 1.7f + t * 5f) * 0.5f + 0.5f) * sin(p * PI.toFloat())
                        val tint = if (i % 3 == 0) Peri else Ice
                        // Every third sparkle uses Peri, and radii alternate between 0.9 and
                        // 1.8dp.
                        val dotR = (i % 2 * 0.9f + 0.9f) * dens
                        drawCircle(
                            color = tint,
                            radius = dotR,
                            center = Offset(cos(ang) * dist + c.x, sin(ang) * dist + c.y),
                            alpha = (twinkle * 0.85f * e * fade).coerceIn(0f, 1f)
                        )
                    }
                    // On release, a white centre flash and an expanding Ice ring both fade as rel
                    // rises toward 1.
                    if (rel > 0f) {
                        val flashR = r * 1.1f
                        drawCircle(
                            brush = Brush.radialGradient(
                                listOf(Color.White.copy(alpha = fade * 0.45f), Color.Transparent),
                                c,
                                flashR
                            ),
                            radius = flashR,
                            center = c
                        )
                        drawCircle(
                            color = Ice,
                            radius = (easeOut(rel) * 1.4f + 1f) * r,
                            center = c,
                            alpha = fade * 0.7f,
                            style = Stroke(width = dens * 1.2f)
                        )
                    }
                }
            }
        }
    }
}
