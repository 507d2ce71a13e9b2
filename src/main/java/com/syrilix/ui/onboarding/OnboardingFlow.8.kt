package com.syrilix.ui.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material.icons.rounded.TouchApp
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.theme.CometBrand

// Onboarding "ready" page: glowing intro, the three gesture tips and the start button.
@Composable
fun Ready(italian: Boolean, onClick: () -> Unit) {
    val glow = rememberInfiniteTransition(label = "glow")
    // The glow scale swings between 0.88 and 1.04, taking 2 s each way and reversing, so one full
    // pulse lasts 4 s.
    val g by glow.animateFloat(0.88f, 1.04f, infiniteRepeatable(tween(2000, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "g")
    // Keying the effect on Unit runs the fade-in once per entry into composition. remember keeps
    // the Animatable, so recomposition does not reset it to 0.
    val appear = remember { Animatable(0f) }; LaunchedEffect(Unit) { appear.animateTo(1f, tween(900)) }
    // The subtitle promises three gestures, so both language lists should keep exactly three tips
    // in the same order.
    val tips = if (italian) listOf(Triple(Icons.Rounded.TouchApp, "Tieni premuto sulla Home", "per spostare app, widget e cambiare sfondo"), Triple(Icons.Rounded.KeyboardArrowUp, "Scorri in su", "per la Libreria App e la ricerca"), Triple(Icons.Rounded.Tune, "Trascina giù dall'angolo destro", "per il Centro di controllo"))
        else listOf(Triple(Icons.Rounded.TouchApp, "Long-press the Home", "to move apps and widgets and change the wallpaper"), Triple(Icons.Rounded.KeyboardArrowUp, "Swipe up", "for the App Library and search"), Triple(Icons.Rounded.Tune, "Pull down from the right corner", "for the Control Center"))
    Box(Modifier.fillMaxSize().background(CometBrand.Night)) {
        // Alpha peaks at 0.8 once appear reaches 1. The state is read inside the graphicsLayer
        // block, so each animation frame updates only the layer, not the composition.
        Box(Modifier.align(Alignment.TopCenter).padding(top = 40.dp).size(340.dp).graphicsLayer { scaleX = g; scaleY = g; alpha = .8f * appear.value }.background(Brush.radialGradient(listOf(CometBrand.Sky.copy(.55f), Color.Transparent)), CircleShape))
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(horizontal = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // With the 1f weight below, spare height splits 0.8 : 1, about 44% above and 56%
            // below, so the content sits a little above center.
            Spacer(Modifier.weight(.8f))
            // Scale grows from 0.7 to 1.0 with appear. At appear = 0.5 it is 0.7 + 0.15 = 0.85.
            Box(Modifier.graphicsLayer { alpha = appear.value; scaleX = .7f + .3f * appear.value; scaleY = .7f + .3f * appear.value }) { CometTile(112.dp) }
            Spacer(Modifier.height(30.dp))
            Text(if (italian) "Benvenuto in CometOS" else "Welcome to CometOS", color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, modifier = Modifier.graphicsLayer { alpha = appear.value })
            Spacer(Modifier.height(8.dp))
            Text(if (italian) "È tutto pronto. Tre gesti da ricordare:" else "You're all set. Three gestures to remember:", color = Color.White.copy(.7f), fontSize = 16.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.height(24.dp))
            Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(26.dp)).background(Color.White.copy(.07f)).border(1.dp, Color.White.copy(.1f), RoundedCornerShape(26.dp)).padding(vertical = 6.dp)) {
                tips.forEachIndexed { i, (icon, head, sub) ->
                    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(CometBrand.gradient), contentAlignment = Alignment.Center) { Icon(icon, null, tint = Color.White, modifier = Modifier.size(22.dp)) }
                        Spacer(Modifier.width(14.dp))
                        Column(Modifier.weight(1f)) { Text(head, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold); Text(sub, color = Color.White.copy(.6f), fontSize = 13.sp, lineHeight = 17.sp) }
                    }
                    // 70 dp = 16 dp row padding + 40 dp icon + 14 dp spacer, so the hairline
                    // starts under the text column. It is skipped after the last tip, so lines
                    // appear only between rows.
                    if (i != tips.lastIndex) Box(Modifier.fillMaxWidth().padding(start = 70.dp).height(0.6f.dp).background(Color.White.copy(.08f)))
                }
            }
            Spacer(Modifier.weight(1f))
            GlowButton(if (italian) "Inizia" else "Get started", Modifier, onClick = onClick)
            Spacer(Modifier.height(22.dp))
        }
    }
}
