package com.syrilix.ui.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.data.DeviceProfile
import com.syrilix.model.AppInfo
import com.syrilix.ui.theme.CometBrand
import com.syrilix.ui.theme.CometLogo
import kotlinx.coroutines.delay

/**
 * Optimising screen: shows an animated progress ring, the device name and a
 * list of optimisation steps that advance as progress runs.
 */
@Composable
fun Optimising(italian: Boolean, items: List<AppInfo>, onDone: () -> Unit) {
    val progress = remember { Animatable(0f) }
    var step by remember { mutableIntStateOf(0) }
    var message by remember { mutableStateOf("") }
    val ctx = androidx.compose.ui.platform.LocalContext.current
    // Keyed on Unit, so this runs once while the screen stays composed; later changes to items or
    // italian do not restart the sequence.
    LaunchedEffect(Unit) {
        val health = DeviceProfile.optimizationHealth()
        val counts = mapOf(
            "calls" to items.count { com.syrilix.core.PhoneAppResolver.isPhone(it) },
            "messages" to items.count { com.syrilix.core.PhoneAppResolver.isMessages(it) },
            "contacts" to items.count { com.syrilix.core.PhoneAppResolver.isContacts(it) },
            "email" to items.count { com.syrilix.core.PhoneAppResolver.isEmail(it) },
            "browser" to items.count { com.syrilix.core.PhoneAppResolver.isBrowser(it) },
        )
        val phases = if (italian) listOf(
            "Analisi di ${DeviceProfile.brand} ${DeviceProfile.model}", "Preparazione dock ottimizzato",
            "Caricamento di ${counts["calls"]} app telefono · ${counts["messages"]} messaggi",
            "Ottimizzazione animazioni", "Gruppi app da ${DeviceProfile.screenWidthDp} dp",
            "Icone adattive · blur sicuro", "Mirroring motion spring", "Calibrazione rubber-band",
            "Calibrazione rendering softKeys", "Filtro home duplicati",
            "Controllo telefono ${counts["calls"]} · email ${counts["email"]} · browser ${counts["browser"]}",
            "Pinch home abilitato", "Integrazione sfondi", "Finalizzazione Comet",
        ) else listOf(
            "Analyzing ${DeviceProfile.brand} ${DeviceProfile.model}", "Preparing optimized dock",
            "Loading ${counts["calls"]} phone apps · ${counts["messages"]} message apps",
            "Tuning animations", "Building app groups at ${DeviceProfile.screenWidthDp} dp",
            "Caching adaptive icons · guarded blur", "Mirroring system spring motion",
            "Calibrating rubber-band limits", "Calibrating softKeys rendering", "Filtering home duplicates",
            "Phone check ${counts["calls"]} · email ${counts["email"]} · browser ${counts["browser"]}",
            "Enabling home pinch gestures", "Integrating device wallpapers", "Finalizing Comet environment",
        )
        // Spreads the whole duration evenly over the phases; with 7000 ms and 14 phases each phase
        // gets 500 ms. If the duration is below the phase count, stepTime is 0, the loop below
        // never runs and progress jumps straight to each target.
        val stepTime = (DeviceProfile.optimizationDurationMs() / phases.size).toLong()
        phases.forEachIndexed { index, phase ->
            message = phase
            // The last phase's target is exactly 1f, so the ring always ends full.
            val target = (index + 1).toFloat() / phases.size
            val start = progress.value
            val begun = System.currentTimeMillis()
            // Interpolates by wall-clock time rather than frame count, so a slow frame shortens
            // the remaining frames instead of stretching the phase. Frames are roughly 16 ms
            // apart.
            while (System.currentTimeMillis() - begun < stepTime) {
                val k = (System.currentTimeMillis() - begun) / stepTime.toFloat()
                progress.snapTo(start + (target - start) * k); delay(16)
            }
            // k stays below 1 inside the loop, so this snap is what lands progress exactly on the
            // phase target.
            progress.snapTo(target)
            // step counts finished phases and runs from 0 to phases.size. Rows below with index <
            // step show a check, and the row at index == step is the active one.
            step = index + 1
        }
        message = if (italian) "Pronto alle ${health.model}" else "Ready on ${health.model}"
        // The pause keeps the final message on screen before onDone leaves this screen.
        delay(500); onDone()
    }
    val infinite = rememberInfiniteTransition(label = "spin")
    val spin by infinite.animateFloat(0f, 360f, infiniteRepeatable(tween(1400, easing = LinearEasing)), label = "rot")
    val breathe by infinite.animateFloat(0.92f, 1.06f, infiniteRepeatable(tween(1600, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "br")
    val labels = if (italian) listOf(
        "Analisi di ${DeviceProfile.brand} ${DeviceProfile.model}",
        "Preparazione delle icone", "Caricamento degli sfondi",
        "Calibrazione di vetro e animazioni", "Ottimizzazione finale"
    ) else listOf(
        "Analysing ${DeviceProfile.brand} ${DeviceProfile.model}",
        "Preparing icons", "Loading wallpapers",
        "Tuning glass and animations", "Final optimisation"
    )
    Box(Modifier.fillMaxSize().background(CometBrand.Night)) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(horizontal = 24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(Modifier.weight(0.7f))
            Box(Modifier.size(200.dp), contentAlignment = Alignment.Center) {
                Box(Modifier.fillMaxSize().graphicsLayer { scaleX = breathe; scaleY = breathe }.background(Brush.radialGradient(listOf(CometBrand.Blue.copy(alpha = 0.45f), Color.Transparent)), CircleShape))
                Canvas(Modifier.size(170.dp)) {
                    // The floor of 0.04 keeps a 14.4° arc visible at zero progress. -90f starts
                    // the arc at the top. Stroke widths are in pixels, not dp.
                    drawArc(Brush.sweepGradient(listOf(CometBrand.Blue, CometBrand.Glow, Color.Transparent)), -90f, 360f * progress.value.coerceAtLeast(0.04f), false, style = Stroke(16f, cap = StrokeCap.Round))
                    // The faint full track is drawn after the progress arc, so it sits on top of
                    // it.
                    drawArc(Color.White.copy(alpha = 0.08f), -90f, 360f, false, style = Stroke(16f, cap = StrokeCap.Round))
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // toInt truncates, so 0.999 shows 99 and 100 appears only once progress
                    // reaches 1f.
                    Text("%${(progress.value * 100).toInt()}", color = Color.White, fontSize = 38.sp, fontWeight = FontWeight.Bold)
                    CometLogo(22.dp)
                }
            }
            Spacer(Modifier.height(24.dp))
            Text(if (italian) "Ottimizzazione di Comet" else "Optimising Comet", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            Text("${DeviceProfile.brand} ${DeviceProfile.model}", Modifier.clip(RoundedCornerShape(50)).background(CometBrand.Blue.copy(alpha = 0.35f)).padding(horizontal = 14.dp, vertical = 6.dp), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(26.dp))
            Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(26.dp)).background(Color.White.copy(alpha = 0.07f)).border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(26.dp)).padding(horizontal = 18.dp, vertical = 12.dp)) {
                labels.forEachIndexed { index, text ->
                    val done = index < step
                    val active = index == step
                    // This state call sits inside the loop, so it relies on labels keeping a fixed
                    // length and order between recompositions.
                    val opacity by animateFloatAsState(if (index <= step) 1f else 0.35f, tween(300), label = "st")
                    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp).graphicsLayer { alpha = opacity }, verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(24.dp).clip(CircleShape).background(if (done) CometBrand.Glow else Color.White.copy(alpha = 0.1f)), contentAlignment = Alignment.Center) {
                            if (done) Icon(Icons.Rounded.Check, null, Modifier.size(16.dp), tint = Color(0xFF0B1257))
                            else if (active) Box(Modifier.size(9.dp).graphicsLayer { val s = spin / 360f + 0.5f; scaleX = s; scaleY = s }.clip(CircleShape).background(CometBrand.Glow))
                        }
                        Spacer(Modifier.width(12.dp))
                        Text(text, color = Color.White, fontSize = 15.sp, fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal, maxLines = 1, modifier = Modifier.weight(1f))
                    }
                }
                // message is empty only before the first phase starts, so the divider and status
                // line appear once the sequence begins.
                if (message.isNotEmpty()) {
                    Box(Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 4.dp).height(0.6.dp).background(Color.White.copy(alpha = 0.08f)))
                    Text(message, color = Color.White.copy(alpha = 0.55f), fontSize = 13.sp, maxLines = 1, modifier = Modifier.padding(top = 8.dp, bottom = 4.dp))
                }
            }
            Spacer(Modifier.weight(1f))
        }
    }
}
