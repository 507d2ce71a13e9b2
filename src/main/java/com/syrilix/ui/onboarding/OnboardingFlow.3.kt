package com.syrilix.ui.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import com.syrilix.R
import com.syrilix.data.DeviceProfile
import com.syrilix.ui.theme.CometBrand
import kotlin.math.cos
import kotlin.math.sin
import kotlin.text.take
import kotlinx.coroutines.delay

@Composable
fun DeviceStep(ro: Boolean, onNext: () -> Unit, onPick: () -> Unit) {
    // Opening the picker takes the early return, so the scan UI and its LaunchedEffect leave
    // composition. That cancels the timed sequence, so onPick is not fired by it, and the state
    // remembered below is dropped. Closing the picker restarts the scan from phase 0.
    var picking by remember { mutableStateOf(false) }
    if (picking) {
        DevicePicker(ro, { picking = false }, onPick)
        return
    }

    val ctx = LocalContext.current
    val profile = DeviceProfile
    val fullName = remember { "${profile.brand} ${profile.model}" } // es. "Samsung S23 Ultra"
    var phase by remember { mutableIntStateOf(0) }                  // 0 scan → 1 riconosciuto
    var namePhase by remember { mutableIntStateOf(0) }              // digitazione del nome
    val pulse = remember { Animatable(0f) }                         // ritorno elastico (check + tilt 3D)

    // Keyed on Unit, so it runs once per entry into composition. Total time is 2200 + 320 + 42 ms
    // per character, plus the spring and then 1200 ms. A 17-character name types in 714 ms.
    LaunchedEffect(Unit) {
        // 1) scansione del telefono + prova di vita
        delay(2200); phase = 1; Haptic.play(ctx, Haptic.SUCCESS); tick()
        delay(320)
        // 2) il nome si digita in lettere una a una (macchina da scrivere a neon)
        for (i in 1..fullName.length) { namePhase = i; tick(); delay(42) }
        // 3) scatto elastico del check e della reveal
        pulse.snapTo(0f)
        pulse.animateTo(1f, spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMedium))
        delay(1200)
        onPick()
    }

    // Scansione continua: l'anello di comete e la luce sopra-sotto del telefono
    val inf = rememberInfiniteTransition(label = "scan")
    val sweep by inf.animateFloat(0f, 1f, infiniteRepeatable(tween(1600, easing = LinearEasing), RepeatMode.Restart), label = "ring")
    // Oscillazione 3D del telefono in scansione (rock ±5°) — si placa al riconoscimento
    val rim by inf.animateFloat(-5f, 5f, infiniteRepeatable(tween(2400, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "tilt")
    val g = CometBrand.Glow

    Box(
        Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFF040915), Color(0xFF0B1B36)))),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
        Box(Modifier.size(260.dp), contentAlignment = Alignment.Center) {
            // Anello punteggiato di scansione (comete fisse in rotazione)
            Canvas(Modifier.fillMaxSize()) {
                val r = size.minDimension / 2f
                val c = Offset(size.width / 2f, size.height / 2f)
                if (phase == 0) {
                    repeat(28) { i ->
                        val a = (i / 28f) * 360f - 90f
                        val rad = Math.toRadians(a.toDouble())
                        // This is how far, in degrees, dot i trails the sweep head, kept in [0,
                        // 360) by mod. With sweep 0.5 the head is at 180°, so dot 7 (at 90°) has
                        // gap 90 and alpha 0.55, and is drawn at 0.25 + 0.33 = 0.58.
                        val gap = (sweep * 360f - (i / 28f) * 360f).mod(360f)
                        // Dots more than 200° behind the head fade to the 0.25 base.
                        val alpha = (1f - gap / 200f).coerceIn(0f, 1f)
                        drawCircle(
                            g.copy(alpha = 0.25f + alpha * 0.6f), 3.dp.toPx(),
                            Offset(c.x + cos(rad).toFloat() * r, c.y + sin(rad).toFloat() * r),
                        )
                    }
                }
            }
            // Telefono → Void (logo Comet/O). Tilt 3D + luce che scorre sopra e sotto.
            Box(
                Modifier
                    .size(width = 84.dp, height = 158.dp)
                    .graphicsLayer {
                        // Tilt 3D in scansione; si placa e scatta elastico al riconoscimento.
                        rotationX = if (phase == 0) rim * 0.5f else pulse.value * 12f - 6f
                        rotationY = if (phase == 0) rim * 0.6f else pulse.value * 22f - 11f
                        // cameraDistance is in pixels, so it is scaled by density to keep the same
                        // depth on every screen.
                        cameraDistance = 14f * density
                        // Held at 0.86 for the whole scan and typing, since pulse is still 0. It
                        // grows to 1 with the spring, which can overshoot.
                        scaleX = 0.86f + 0.14f * pulse.value; scaleY = scaleX
                    }
                    .shadow(30.dp, RoundedCornerShape(24.dp), ambientColor = g, spotColor = g)
                    .clip(RoundedCornerShape(24.dp))
                    .background(CometBrand.gradient)
                    .border(2.5f.dp, Color(0xFF9FB4D6), RoundedCornerShape(24.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Image(painterResource(R.drawable.ic_comet_glow), null, Modifier.size(44.dp))
                // Bagliore sul bordo superiore del telefono durante la scansione.
                if (phase == 0) {
                    Box(
                        Modifier
                            .align(Alignment.TopCenter)
                            .fillMaxWidth()
                            .height(3.dp)
                            .graphicsLayer {
                                // A triangle wave over each sweep: 0 → 1 at 0.5 → 0. At sweep 0.25
                                // bright is 0.5.
                                val bright = if (sweep < 0.5f) sweep * 2f else (1f - sweep) * 2f
                                rotationZ = 180f; cameraDistance = 24f * density
                                alpha = (0.45f + 0.5f * bright).coerceIn(0f, 1f)
                                val s = 0.2f + 0.8f * bright
                                scaleX = s; scaleY = 0.7f + 0.3f * s
                            }
                            .background(g.copy(alpha = 0.8f), RectangleShape),
                    )
                }
            }
            // Spunta "riconosciuto"
            if (phase == 1) {
                Box(
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 70.dp, bottom = 40.dp)
                        .size(40.dp)
                        .graphicsLayer { scaleX = pulse.value; scaleY = pulse.value; rotationY = (1f - pulse.value) * 150f }
                        .clip(CircleShape)
                        .background(g, RectangleShape),
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.Rounded.Check, null, Modifier.size(26.dp), tint = Color.Black) }
            }
        }
        Spacer(Modifier.height(18.dp))
        // "Riconosco il tuo telefono…" → "Il tuo telefono"
        Text(
            when {
                phase == 0 -> if (ro) "Riconosco il tuo telefono…" else "Detecting your phone…"
                else -> if (ro) "Il tuo telefono" else "Your phone"
            },
            color = Color.White.copy(alpha = 0.65f), fontSize = 15.sp,
        )
        Spacer(Modifier.height(6.dp))
        // Nome del telefono: digitato in lettere dopo il riconoscimento (macchina da scrivere)
        val shown = fullName.take(namePhase)
        // A single space keeps the line's height reserved, so the layout does not jump when typing
        // starts. The specs placeholder below does the same.
        Text(shown.ifEmpty { " " }, color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        // Caratteristiche: appaiono al riconoscimento
        val specs = if (phase == 1)
            "%.0f".format(DeviceProfile.ramGb) + " GB RAM · ${DeviceProfile.cores} core · ${DeviceProfile.refreshHz.toInt()} Hz"
        else " "
        Text(
            specs,
            modifier = Modifier.graphicsLayer { alpha = pulse.value },
            color = Color(0xFF7FC8FF), fontSize = 14.sp,
        )
        } // /Column

        // Ancorato in basso: sempre visibile qualunque sia il nome del telefono
        Text(
            if (ro) "Non è il tuo telefono?" else "Not your phone?",
            Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 30.dp)
                .clip(RoundedCornerShape(50))
                .clickable { picking = true }
                .padding(horizontal = 14.dp, vertical = 8.dp),
            color = Color.White.copy(alpha = 0.6f), fontSize = 14.sp,
        )
    }
}
