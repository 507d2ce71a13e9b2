package com.syrilix.ui.fx

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.onPlaced
import kotlin.math.sin

/**
 * Registers this element under [key] in [Dust.sources] while composed, so [Dust.blow] can crumble
 * it: its content is recorded into the source's layer, and the layer drawn in its place. Without
 * [always], the content is recorded only while [Dust.armed].
 */
fun Modifier.dustSource(key: String, always: Boolean = false): Modifier = composed {
    val layer = rememberGraphicsLayer()
    val source = remember(key, layer) { Dust.Source(layer) }
    DisposableEffect(key, source) {
        Dust.sources[key] = source
        // Only this source's own entry goes, so a newer element under the same key stays.
        onDispose { Dust.sources.remove(key, source) }
    }
    onPlaced { source.coords = it }
        .drawWithContent {
            if (always || Dust.armed) {
                layer.record { this@drawWithContent.drawContent() }
                drawLayer(layer)
            } else drawContent()
        }
}

/**
 * Draws [Dust.bursts] over the screen: each particle waits its delay at home, then drifts by its
 * velocity with a little wobble and fades over its life. A burst whose particles are all done is
 * removed.
 */
@Composable
fun DustOverlay(modifier: Modifier = Modifier) {
    val bursts = Dust.bursts
    if (bursts.isEmpty()) return
    var now by remember { mutableLongStateOf(System.nanoTime()) }
    var at by remember { mutableStateOf(Offset.Zero) }
    LaunchedEffect(Unit) {
        while (bursts.isNotEmpty()) {
            withFrameNanos { now = System.nanoTime() }
            bursts.removeAll { b ->
                val t = (now - b.start) / 1e9f
                (0 until b.n).all { t > b.delay[it] + b.life[it] }
            }
        }
    }
    // Bursts are placed in root coordinates; this canvas may sit elsewhere.
    Canvas(modifier.onPlaced { at = it.localToRoot(Offset.Zero) }) {
        for (b in bursts) {
            val t = (now - b.start) / 1e9f
            for (i in 0 until b.n) {
                val u = t - b.delay[i]
                if (u > b.life[i]) continue
                val s = u.coerceAtLeast(0f)
                val f = s / b.life[i]
                val x = b.x - at.x + b.px[i] + b.vx[i] * s + sin(b.ph[i] + s * 9f) * 6f * f
                val y = b.y - at.y + b.py[i] + b.vy[i] * s
                drawRect(Color(b.col[i]), Offset(x, y), Size(b.sz, b.sz), alpha = 1f - f)
            }
        }
    }
}
