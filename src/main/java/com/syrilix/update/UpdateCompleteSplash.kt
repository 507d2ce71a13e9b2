/*
 * Plays a one-shot completion animation, then hands control back through onFinished. Two
 * Animatables drive it: text fades and slides the labels in, while ring sweeps the arc around the
 * logo. The text animation runs in a child coroutine, and the effect waits only for animateRing
 * before calling the callback. So onFinished fires when the ring completes, whether or not the
 * text animation has ended.
 */
package com.syrilix.update

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.theme.CometBrand
import com.syrilix.ui.theme.CometLogo
import kotlinx.coroutines.launch

/**
 * Shown once after an update: a ring closes around the logo while the kicker and the version
 * spring in; [onFinished] runs when the ring is full.
 */
@Composable
internal fun UpdateCompleteSplash(
    targetVersion: String,
    kickerDone: String,
    onFinished: () -> Unit,
) {
    val ring = remember { Animatable(0f) }
    val text = remember { Animatable(0f) }
    // The effect is keyed on Unit and never restarts, so it reads the callback through this
    // holder. That way it calls the latest onFinished passed in, not the one captured at first
    // composition.
    val finished = rememberUpdatedState(onFinished)
    // This runs once per entry into composition. If the splash leaves composition early, the
    // coroutine is cancelled and onFinished is never called.
    LaunchedEffect(Unit) {
        // Launched as a child so the text animates in parallel with the ring instead of before it.
        launch { animateText(text) }
        animateRing(ring)
        finished.value()
    }
    Box(Modifier.fillMaxSize().background(CometBrand.night), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Box(Modifier.size(140.dp), contentAlignment = Alignment.Center) {
                Canvas(Modifier.fillMaxSize()) {
                    val w = 5.dp.toPx()
                    // The first arc is a faint full circle that serves as the track. The gradient
                    // arc then starts at the top (-90°) and sweeps clockwise by 360 × ring.value,
                    // so 0.5 draws a half circle.
                    drawArc(Color.White.copy(alpha = 0.15f), 0f, 360f, false, style = Stroke(w))
                    drawArc(CometBrand.gradient, -90f, 360f * ring.value, false, style = Stroke(w, cap = StrokeCap.Round))
                }
                CometLogo(84.dp)
            }
            Spacer(Modifier.height(24.dp))
            Column(
                Modifier.graphicsLayer {
                    // Reading text.value inside graphicsLayer updates only the layer, not the
                    // composition. Alpha is clamped so a value past 0..1 stays valid, while the
                    // translation still follows it. For example, 0 puts the labels 24 dp lower, 1
                    // puts them in place, and 1.1 lifts them 2.4 dp above.
                    alpha = text.value.coerceIn(0f, 1f)
                    translationY = (1f - text.value) * 24.dp.toPx()
                },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(kickerDone, color = Color.White.copy(alpha = 0.7f), fontSize = 15.sp)
                Text("CometOS $targetVersion", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
