/*
 * Shows a full-screen animated scene whose particles are seeded from the points of a drawable,
 * with credits that fade in after a delay. glyphPoints decodes the drawable once and samples a
 * fixed number of points from its opaque pixels, and the composable hands them to EggSim. A frame
 * loop advances EggSim with each frame's time step and the current finger position. A frame
 * counter in state makes the Canvas redraw after every step. Drag gestures update the shared
 * finger position, double taps call explode, and back or the round button calls onClose.
 */
package com.syrilix.ui.settings

import android.content.Context
import android.graphics.BitmapFactory
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.R
import com.syrilix.ui.theme.CometBrand
import kotlinx.coroutines.delay
import java.util.Random

/**
 * Reads the real Comet logo (mask pixels -> normalized points) and samples
 * n jittered points from it, as x/y pairs.
 */
private fun glyphPoints(ctx: Context, n: Int): FloatArray {
    // inScaled = false stops density scaling, and inSampleSize = 4 decodes at a quarter of the
    // width and height, which cuts the number of pixels to scan.
    val opts = BitmapFactory.Options().apply { inScaled = false; inSampleSize = 4 }
    // If decoding throws or returns null, the function returns an empty array, so callers must
    // accept zero points.
    val bmp = runCatching {
        BitmapFactory.decodeResource(ctx.resources, R.drawable.ic_comet_glyph, opts)
    }.getOrNull() ?: return FloatArray(0)
    val w = bmp.width
    val h = bmp.height
    val xs = ArrayList<Float>()
    val ys = ArrayList<Float>()
    for (y in 0 until h) for (x in 0 until w) {
        // Shifting right by 24 leaves the alpha byte (0–255), so only pixels with alpha above 150
        // count as part of the shape.
        if ((bmp.getPixel(x, y) ushr 24) > 150) {
            // Coordinates are normalized to [-0.5, 0.5) around the centre, for example x = 75 of w
            // = 100 gives 0.25.
            xs += x.toFloat() / w - 0.5f
            ys += y.toFloat() / h - 0.5f
        }
    }
    bmp.recycle()
    if (xs.isEmpty()) return FloatArray(0)
    // A fixed seed gives the same point set on every call.
    val rnd = Random(18)
    val out = FloatArray(n * 2)
    for (i in 0 until n) {
        // Sampling is with replacement, so a pixel can be picked more than once, and n may exceed
        // the number of opaque pixels.
        val k = rnd.nextInt(xs.size)
        // The jitter is at most half a sampled pixel in each direction, so points spread over each
        // pixel's area instead of sitting on a grid.
        out[i * 2] = xs[k] + (rnd.nextFloat() - 0.5f) / w
        out[i * 2 + 1] = ys[k] + (rnd.nextFloat() - 0.5f) / h
    }
    return out
}

@Composable
fun CometEasterEgg(italian: Boolean, version: String, onClose: () -> Unit) {
    BackHandler(onBack = onClose)
    val ctx = LocalContext.current
    val haptics = LocalHapticFeedback.current

    // remember keeps the decode and the simulation across recompositions, so the bitmap is scanned
    // only once for each time this screen enters composition.
    val sim = remember { EggSim(glyphPoints(ctx, 760)) }
    val frame = remember { mutableLongStateOf(0L) }
    val finger = remember { mutableStateOf<Offset?>(null) }
    val textIn = remember { Animatable(0f) }
    val intro = remember { Animatable(0f) }
    // The whole layer fades in over 380 ms.
    LaunchedEffect(Unit) { intro.animateTo(1f, tween(380)) }
    // The text stays hidden for 2.6 s and then fades in over 900 ms.
    LaunchedEffect(Unit) { delay(2600); textIn.animateTo(1f, tween(900)) }

    LaunchedEffect(Unit) {
        var last = 0L
        while (true) {
            withFrameNanos { t ->
                val dt = if (last == 0L) 0.016f else ((t - last) / 1e9f).coerceIn(0.001f, 0.033f)
                last = t
                // The finger position is null when nothing is pressed, so step receives no touch
                // point.
                sim.step(dt, finger.value)
                // This write is what invalidates the Canvas, which reads the value.
                frame.longValue = t
            }
        }
    }

    Box(
        Modifier.fillMaxSize().graphicsLayer { alpha = intro.value }
            .background(Brush.verticalGradient(listOf(Color(0xFF01020A), CometBrand.Night, Color(0xFF0A0F45))))
            .pointerInput(Unit) {
                awaitEachGesture {
                    // requireUnconsumed = false lets dragging start even when the tap detector in
                    // the other pointerInput has already consumed the down event.
                    val down = awaitFirstDown(requireUnconsumed = false)
                    finger.value = down.position
                    while (true) {
                        val ev = awaitPointerEvent()
                        // Tracking ends when there are no changes or the first pointer lifts. Only
                        // the first pointer is followed.
                        val ch = ev.changes.firstOrNull() ?: break
                        if (!ch.pressed) break
                        finger.value = ch.position
                    }
                    // Clearing the position on release stops the simulation from seeing a touch.
                    finger.value = null
                }
            }
            .pointerInput(Unit) {
                // Single taps are ignored. Only a double tap triggers haptic feedback and explode
                // at the tap position.
                detectTapGestures(onDoubleTap = { p ->
                    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                    sim.explode(p)                        // the comet explodes!
                })
            }
    ) {
        // ---- the particle constellation ----
        Canvas(Modifier.fillMaxSize()) {
            // This value is read only to subscribe the draw block to frame updates. Without it,
            // the Canvas would not redraw as the simulation moves.
            frame.longValue
            // Layout runs before each draw with the current size and density, so the points follow
            // resizes.
            sim.layout(size, density)
            sim.draw(this)
        }

        // ---- back ----
        Box(
            Modifier.align(Alignment.TopStart).statusBarsPadding().padding(start = 16.dp, top = 10.dp)
                .size(46.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.14f))
                .border(0.8.dp, Color.White.copy(alpha = 0.28f), CircleShape).clickable(onClick = onClose),
            contentAlignment = Alignment.Center
        ) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, null, modifier = Modifier.size(24.dp), tint = Color.White) }

        // ---- discoverable hint ----
        Text(
            "✦  COMET SPACE  ✦",
            modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding().padding(top = 18.dp)
                .graphicsLayer { alpha = textIn.value },
            color = Color.White.copy(alpha = 0.55f), fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold, letterSpacing = 3.sp
        )

        // ---- credits ----
        Column(
            Modifier.align(Alignment.BottomCenter).navigationBarsPadding()
                .padding(start = 24.dp, end = 24.dp, bottom = 46.dp)
                .graphicsLayer { alpha = textIn.value; translationY = (1f - textIn.value) * 20.dp.toPx() },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The version string is shown exactly as it was passed in.
            Text("CometOS $version", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text(
                if (italian) "Fatto con passione, una stella alla volta." else "Made with passion, one star at a time.",
                color = Color.White.copy(alpha = 0.75f), fontSize = 15.sp, textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(14.dp))
            Text(
                if (italian) "Tocca e trascina · doppio tocco per esplodere" else "Touch and drag · double-tap to explode",
                color = Color.White.copy(alpha = 0.45f), fontSize = 12.sp, textAlign = TextAlign.Center
            )
        }
    }
}
