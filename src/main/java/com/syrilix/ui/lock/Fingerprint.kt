/*
 * Implements a press-and-hold fingerprint target in Compose. Holding for 920 ms fills a glow
 * animation, plays a long-press haptic and calls onSuccess, while releasing earlier cancels the
 * hold and fades everything back. Three Animatables (press, glow, shake) and a frame-clock time
 * value drive the visuals, and the clock only ticks while the target is active. Each new positive
 * pulse value plays a decaying shake. Three layers read these same values: a glass disc, a larger
 * canvas with a pulsing halo and a shockwave ring, and the icon on top.
 */
package com.syrilix.ui.lock

import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.glass.GlassStyle
import com.syrilix.ui.glass.glassBackdrop
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

/**
 * Ice tints the rim and the liquid halo, Sky tints the other halo, and Azure or Peri colours the
 * shockwave ring.
 */
val Ice = Color(0xFFBFE6FF)
val Sky = Color(0xFF7CC4FF)
val Azure = Color(0xFF3E8BFF)
val Peri = Color(0xFFA9A4FF)

/**
 * Fingerprint target + ambient halo + shockwave.
 */
@Composable
fun FingerprintRing(
    state: GlassState,
    style: String,
    modifier: Modifier,
    pulse: Int,
    onSuccess: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current
    val press = remember { Animatable(0f) }
    val glow = remember { Animatable(0f) }
    val hovered = remember { mutableStateOf(false) }
    var time by remember { mutableFloatStateOf(0f) }
    // Counting nonzero press or glow as active keeps the clock and halo running while the release
    // animations settle, so the halo does not vanish the instant the finger lifts.
    val active = hovered.value || press.value > 0f || glow.value > 0f

    // Frame clock driving the halo while the target is in use
    LaunchedEffect(active) {
        if (!active) return@LaunchedEffect
        // The time value holds seconds since this activation, so each new activation restarts the
        // halo phase at zero. The loop ends only when active changes and the effect is cancelled.
        val start = withFrameNanos { it }
        while (true) {
            withFrameNanos { now -> time = (now - start) / 1_000_000_000f }
        }
    }

    // A one-slot array holds the hold job so the press handler can cancel an earlier job and the
    // release path can reach it, and writing to it never triggers recomposition.
    val holdJob = remember { arrayOfNulls<Job>(1) }
    val shake = remember { Animatable(0f) }

    // Shakes left/right on each pulse, then settles back
    LaunchedEffect(pulse) {
        // The pulse value acts as a counter, so each new positive value replays the shake. Zero or
        // negative values do nothing, which leaves the first composition still.
        if (pulse <= 0) return@LaunchedEffect
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        shake.snapTo(0f)
        // The keyframes start and end at 0 and swing to -1, 1, -0.6 and 0.3 over 420 ms, and
        // translationX below turns a swing of 1 into 10 dp.
        shake.animateTo(
            0f,
            keyframes {
                durationMillis = 420
                -1f at 60
                1f at 140
                -0.6f at 220
                0.3f at 300
            }
        )
    }

    // The pointerInput block restarts only when style changes, so it reads onSuccess through this
    // reference to call the latest lambda.
    val onSuccessRef by rememberUpdatedState(onSuccess)
    Box(
        modifier = modifier
            .size(78.dp)
            .pointerInput(style) {
                detectTapGestures(
                    onPress = {
                        hovered.value = true
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        scope.launch { press.animateTo(1f, tween(120)) }
                        holdJob[0]?.cancel()
                        holdJob[0] = scope.launch {
                            // If the finger lifts before 920 ms the job is cancelled mid-animation
                            // and onSuccess is skipped. A full hold calls it once per press.
                            glow.animateTo(1f, tween(920, easing = LinearEasing))
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            onSuccessRef()
                        }
                        tryAwaitRelease()
                        holdJob[0]?.cancel()
                        holdJob[0] = null
                        hovered.value = false
                        scope.launch { press.animateTo(0f, tween(180)) }
                        scope.launch { glow.animateTo(0f, tween(180)) }
                    }
                )
            },
        contentAlignment = Alignment.Center
    ) {
        val pressValue = press.value
        Box(
            modifier = Modifier
                .requiredSize(78.dp)
                .graphicsLayer {
                    val lift = glow.value * 0.04f
                    // A full press with no glow or shake gives 1.06, full glow brings that down to
                    // 1.02, and a peak shake swing adds up to 0.05.
                    scaleX = 1f + 0.06f * pressValue - lift + abs(shake.value) * 0.05f
                    scaleY = scaleX
                    translationX = density * 10 * shake.value
                    // The disc fades to alpha 0.4 at full glow so that the shockwave stands out.
                    alpha = 1f - glow.value * 0.6f
                }
                .clip(CircleShape)
                .glassBackdrop(
                    state,
                    GlassStyle(blurRadius = 0.dp, saturation = 1.25f, cornerRadius = 39.dp, fallback = Color.Transparent,
                        glare = 1f, dispersion = 0.55f, refractionHeight = 15.dp, refractionAmount = 20.dp)
                )
                .drawBehind {
                    drawCircle(
                        color = Ice.copy(alpha = 0.18f),
                        style = Stroke(width = 1.dp.toPx())
                    )
                },
        )

        // Liquid mode needs style "liquid" and API 31 or later. Below that the halo is still
        // tinted Ice, but the ring uses Peri and compositing stays Auto.
        val liquid = style == "liquid" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        val shakeAbs = abs(shake.value)
        // At 200 dp, requiredSize overrides the 78 dp parent so that the halo and ring can draw
        // past the target.
        Canvas(
            modifier = Modifier
                .requiredSize(200.dp)
                .graphicsLayer {
                    compositingStrategy =
                        if (liquid) CompositingStrategy.Offscreen else CompositingStrategy.Auto
                }
        ) {
            val radius = 39.dp.toPx()
            // The halo swings between 0.1 and 0.6 once per second. At 0.25 s it reaches 0.6, and a
            // full press gives an alpha of 0.6 × 0.7 = 0.42.
            val halo = if (active) 0.35f + 0.25f * sin(time * PI.toFloat() * 2f) else 0f
            val tint = if (style == "liquid") Ice else Sky
            drawCircle(
                Brush.radialGradient(
                    listOf(
                        tint.copy(alpha = (halo * (0.4f + pressValue * 0.3f)).coerceIn(0f, 1f)),
                        Color.Transparent,
                    )
                ),
                radius * (1.4f + shakeAbs * 0.2f)
            )
            if (glow.value > 0f) {
                // As glow runs from 0 to 1, the ring grows from 1× to 2.5× the radius and fades
                // from 0.6 to 0. On release, glow falling back to 0 pulls the ring inward.
                val wave = easeOut(glow.value)
                drawCircle(
                    color = (if (liquid) Azure else Peri).copy(alpha = (1f - wave) * 0.6f),
                    radius = radius * (1f + wave * 1.5f),
                    style = Stroke(width = 2.dp.toPx())
                )
            }
        }

        Icon(
            Icons.Rounded.Fingerprint,
            null,
            modifier = Modifier
                .size(42.dp)
                .graphicsLayer {
                    // Combined, the press and glow grow the icon by at most 5.5%.
                    scaleX = 1f + pressValue * 0.025f + glow.value * 0.03f
                    scaleY = scaleX
                },
            tint = Color.White
        )
    }
}

/**
 * This is a cubic ease-out with input clamped to 0..1. For example, 0.5 gives t = 0.5 and a result
 * of 1 − 0.125 = 0.875.
 */
fun easeOut(value: Float): Float {
    val t = 1f - value.coerceIn(0f, 1f)
    return 1f - t * t * t
}
