package com.syrilix.ui.settings

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.syrilix.ui.theme.CometBrand
import kotlin.math.min
import kotlin.math.sqrt

// The easter egg's motion: the points fly to the Comet glyph and settle there, the finger pushes
// them aside and leaves a fading trail, a double tap blows them apart, and stars stream past.

private val EggTones = listOf(Color.White, CometBrand.Glow, CometBrand.Sky)

/** Fits the glyph into [size] (62% of the shorter side, centred); the first call scatters the points and the stars. */
fun EggSim.layout(size: Size, density: Float) {
    val first = w == 0f && h == 0f
    w = size.width
    h = size.height
    den = density
    val scale = min(w, h) * 0.62f
    for (i in 0 until n) {
        tx[i] = w / 2f + shape[i * 2] * scale
        ty[i] = h / 2f + shape[i * 2 + 1] * scale
    }
    if (first) {
        for (i in 0 until n) {
            px[i] = rnd.nextFloat() * w
            py[i] = rnd.nextFloat() * h
            rad[i] = (0.8f + rnd.nextFloat() * 1.4f) * den
            tone[i] = rnd.nextInt(EggTones.size)
        }
        for (i in sx.indices) resetStar(rnd.nextFloat(), i)
    }
}

/** Advances [dt] seconds: springs toward the glyph, pushed away within 90 dp of [finger]. */
fun EggSim.step(dt: Float, finger: Offset?) {
    time += dt
    formed = min(1f, formed + dt * 0.35f)
    val reach = 90f * den
    val pull = 6f + 30f * formed
    val damp = 1f - min(0.9f, dt * 4f)
    for (i in 0 until n) {
        var ax = (tx[i] - px[i]) * pull
        var ay = (ty[i] - py[i]) * pull
        if (finger != null) {
            val dx = px[i] - finger.x
            val dy = py[i] - finger.y
            val d = sqrt(dx * dx + dy * dy)
            if (d < reach && d > 0.01f) {
                val push = (1f - d / reach)
                ax += dx / d * push * 9000f * den
                ay += dy / d * push * 9000f * den
                wake[i] = maxOf(wake[i], push)
            }
        }
        vx[i] = (vx[i] + ax * dt) * damp
        vy[i] = (vy[i] + ay * dt) * damp
        px[i] += vx[i] * dt
        py[i] += vy[i] * dt
        wake[i] *= 1f - min(1f, dt * 1.5f)
    }
    // Stars come closer; one that passes the viewer starts again far away.
    for (i in sx.indices) {
        sz[i] -= dt * 0.18f
        if (sz[i] <= 0.05f) resetStar(1f, i)
    }
    if (finger != null) trail.addLast(finger)
    while (trail.size > 24 || (finger == null && trail.isNotEmpty() && rnd.nextFloat() < 0.5f)) trail.removeFirst()
}

/** Blows the points away from [p], harder the closer they are. */
fun EggSim.explode(p: Offset) {
    formed = 0f
    for (i in 0 until n) {
        val dx = px[i] - p.x
        val dy = py[i] - p.y
        val d = sqrt(dx * dx + dy * dy).coerceAtLeast(1f)
        val speed = (900f + rnd.nextFloat() * 900f) * den / (1f + d / (200f * den))
        vx[i] += dx / d * speed
        vy[i] += dy / d * speed
        wake[i] = 1f
    }
}

/** Draws the stars, the finger's trail and the points, the pushed ones brighter and bigger. */
fun EggSim.draw(scope: DrawScope) = with(scope) {
    val cx = size.width / 2f
    val cy = size.height / 2f
    for (i in sx.indices) {
        val x = cx + sx[i] / sz[i] * cx * 0.4f
        val y = cy + sy[i] / sz[i] * cy * 0.4f
        if (x < 0f || y < 0f || x > size.width || y > size.height) continue
        val a = (1f - sz[i]).coerceIn(0.1f, 1f)
        drawCircle(Color.White.copy(alpha = a * 0.8f), radius = (1.6f - sz[i]) * den, center = Offset(x, y))
    }
    trail.forEachIndexed { k, o ->
        val a = (k + 1f) / trail.size
        drawCircle(CometBrand.Glow.copy(alpha = 0.25f * a), radius = 18f * den * a, center = o as Offset)
    }
    for (i in 0 until n) {
        val glow = wake[i]
        drawCircle(
            EggTones[tone[i]].copy(alpha = (0.55f + 0.45f * glow).coerceAtMost(1f)),
            radius = rad[i] * (1f + glow * 1.5f),
            center = Offset(px[i], py[i]),
        )
    }
}
