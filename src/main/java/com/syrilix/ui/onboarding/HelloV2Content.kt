/*
 * Runs an onboarding welcome screen and a wallpaper chooser. HelloV2Content draws a comet that
 * orbits a logo, a rotating greeting word, a localized subtitle and a start button. Tapping the
 * button or dragging upward far enough calls go(), which runs HelloV2GoAction: it animates leave
 * to 1 and then calls onNext. The caller owns all animation state (leave, appear, drag, orbit,
 * tilt, idx); this code only reads it, except drag, which the gesture handler writes.
 * HelloV2WallpaperPicker shows presets in a horizontal pager, loads each bitmap asynchronously and
 * reports the tapped index and tag through its two callbacks.
 */
package com.syrilix.ui.onboarding

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ══════════════════════════════════════════════════════════════════════════════
// SEGMENTO — contenuto: cometa + welcome al centro, pulsante "Start" in basso
// ══════════════════════════════════════════════════════════════════════════════
@Composable
private fun HelloV2Content(
    scope: CoroutineScope,
    leave: Animatable<Float, AnimationVector1D>,
    appear: Animatable<Float, AnimationVector1D>,
    drag: MutableFloatState,
    orbit: State<Float>,
    tilt: State<Float>,
    idx: MutableIntState,
    words: List<String>,
    isIt: Boolean,
    onNext: () -> Unit
) {
    // Each call launches a new coroutine in the caller's scope, so the suspending leave animation
    // runs outside composition and onNext fires only after that animation ends.
    fun go() { scope.launch { HelloV2GoAction(leave, onNext)() } }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // Upward movement gives a negative dy, so subtracting dy * 0.85 makes drag grow as
                // the finger rises: a 100 px upward drag stores 85. The value is clamped at 0, so
                // dragging down never makes it negative.
                detectVerticalDragGestures(
                    onDragEnd = {
                        if (drag.floatValue >= DRAG_NEXT_PX) {
                            go()
                        } else {
                            drag.floatValue = 0f
                        }
                    },
                    onDragCancel = { drag.floatValue = 0f },
                    onVerticalDrag = { change, dy ->
                        change.consume()
                        drag.floatValue = (drag.floatValue - dy * 0.85f).coerceAtLeast(0f)
                    }
                )
            }
            .graphicsLayer {
                // p is whichever is further along, the drag fraction or the leave animation, so
                // the exit effect picks up without a jump when go() takes over from a drag. For
                // example, a drag of half of DRAG_NEXT_PX gives p = 0.5: alpha 0.2, scale 1.03,
                // elevation 8.
                val p = maxOf(drag.floatValue / DRAG_NEXT_PX, leave.value)
                // The content moves up at 0.38 of the finger's accumulated distance.
                translationY  = -drag.floatValue * 0.38f
                // The 1.6 factor makes the content fully transparent at p = 0.625, well before the
                // scale and elevation reach their values at p = 1.
                alpha         = (1f - p * 1.6f).coerceAtLeast(0f)
                scaleX        = 1f + p * 0.06f
                scaleY        = 1f + p * 0.06f
                shadowElevation = p * 16f
            }
    ) {
        // ═══════════════════════════════════════════════════════════════════════
        // CENTRE: Comet
        // ═══════════════════════════════════════════════════════════════════════
        Column(
            modifier = Modifier.align(Alignment.Center).padding(bottom = 40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Comet orb
            Box(
                modifier = Modifier
                    .size(250.dp)
                    .graphicsLayer {
                        // Scale follows appear directly, but alpha saturates once appear reaches
                        // 0.38, so the orb is fully opaque early in its entrance.
                        scaleX = appear.value
                        scaleY = appear.value
                        alpha  = (appear.value / 0.38f).coerceIn(0f, 1f)
                    },
                contentAlignment = Alignment.Center
            ) {
                // Redrawn every frame from orbit.value, which is treated as a fraction of a turn:
                // 0.25 places the head a quarter of the way around the ring (π/2 radians).
                Canvas(Modifier.fillMaxSize()) {
                    // Point at angle t on an ellipse with radii rx/ry around c, rotated by rot
                    fun pt(rx: Float, ry: Float, c: Offset, rot: Float, t: Float): Offset {
                        // Rotates the ellipse point (rx cos t, ry sin t) by rot about c; every
                        // call here passes equal radii and rot 0, so it reduces to a point on a
                        // circle.
                        val x = rx * cos(t); val y = ry * sin(t)
                        return Offset(cos(rot) * x + c.x - sin(rot) * y, y * cos(rot) + (x * sin(rot) + c.y))
                    }
                    val phase = orbit.value
                    val cx = size.width / 2f; val cy = size.height / 2f
                    val orbitR = size.width * 0.41f
                    val orbitAngle = phase * 2f * Math.PI.toFloat()
                    // Orbit ring
                    drawCircle(Color.White.copy(alpha = 0.055f), radius = orbitR,
                        style = Stroke(1.3f.dp.toPx()))
                    // Nebula
                    val nR = size.width * 0.52f
                    drawCircle(
                        Brush.radialGradient(listOf(Color.White.copy(alpha=0.22f),Color.White.copy(alpha=0.08f),Color.Transparent),Offset(cx,cy),nR),
                        nR, Offset(cx,cy))
                    // Comet tail
                    for (i in 0..13) {
                        // Fourteen tail dots trail the head by 0.14 rad each, about 1.82 rad in
                        // total; tf fades linearly from 1 at i = 0 to 0 at i = 13.
                        val ta = orbitAngle - i*0.14f; val tf=(1f-i/13f)
                        // Dot size shrinks by 0.55 dp per step from 8 dp; at i = 13 that gives
                        // 0.85 dp, which the 1 dp floor lifts.
                        val tR=18.dp.toPx()+i*3.2f.dp.toPx(); val tS=(8f-i*0.55f).dp.toPx().coerceAtLeast(1f.dp.toPx())
                        val tp=pt(orbitR,orbitR,Offset(cx,cy),0f,ta); val tX=tp.x; val tY=tp.y
                        drawCircle(
                            Brush.radialGradient(listOf(Color.White.copy(alpha=tf*0.9f),Color.White.copy(alpha=tf*0.3f),Color.Transparent),Offset(tX,tY),tS+8.dp.toPx()),
                            tS+8.dp.toPx(),Offset(tX,tY))
                        // The solid core's alpha is floored at 0.05, so the last dot, where tf is
                        // 0, still shows faintly.
                        drawCircle(Color.White.copy(alpha=tf.coerceAtLeast(0.05f)),tS/2f.coerceAtLeast(0.5f.dp.toPx()),Offset(tX,tY))
                    }
                    // Comet head glow
                    val hp=pt(orbitR,orbitR,Offset(cx,cy),0f,orbitAngle); val hX=hp.x; val hY=hp.y
                    val headR=24.dp.toPx()
                    // The comet head is drawn in three layers: a wide soft halo 8 dp beyond headR,
                    // then a brighter glow within headR.
                    drawCircle(Brush.radialGradient(listOf(Color.White.copy(alpha=.70f),Color.White.copy(alpha=.18f),Color.Transparent),Offset(hX,hY),headR+8.dp.toPx()),headR+8.dp.toPx(),Offset(hX,hY))
                    drawCircle(Brush.radialGradient(listOf(Color.White.copy(alpha=1f),Color.White.copy(alpha=.45f),Color.Transparent),Offset(hX,hY),headR),headR,Offset(hX,hY))
                    // A small solid white point marks the exact head position.
                    drawCircle(Color.White,radius=2.5f.dp.toPx(),center=Offset(hX,hY))
                }
                // Comet image
                CometAppLogo(
                    size = 118.dp,
                    modifier = Modifier
                        .graphicsLayer { rotationZ = tilt.value; alpha = appear.value }
                        .shadow(34.dp, RoundedCornerShape(28.dp), ambientColor = Color(0xFFFF4FA3), spotColor = Color(0xFF6E5BFF))
                )
            }

            Spacer(Modifier.height(8.dp))

            // Moving to a higher idx slides the new word in from below while the old one exits
            // upward; a lower idx reverses both directions. The text reads words[i % size], so idx
            // may grow without bound, but words must be non-empty for the modulo to work.
            AnimatedContent(
                targetState = idx.intValue,
                transitionSpec = {
                    if (targetState > initialState)
                        slideInVertically { it / 3 } + fadeIn(tween(440))                          togetherWith slideOutVertically { -it / 3 } + fadeOut(tween(380))
                    else
                        slideInVertically { -it / 3 } + fadeIn(tween(440))                          togetherWith slideOutVertically { it / 3 } + fadeOut(tween(380))
                },
                label = "hi"
            ) { i ->
                Text(
                    text = words[i%words.size],
                    color = Color.White,
                    style = TextStyle(fontSize = 50.sp, fontWeight = FontWeight.Light,
                        letterSpacing=0.5.sp, lineHeight = 58.sp)
                )
            }

            Spacer(Modifier.height(4.dp))

            // As appear goes from 0 to 1, the subtitle fades in and rises 20 px into place.
            Text(
                text = if(isIt)"Benvenuto in CometOS" else "Welcome to CometOS",
                color=Color.White.copy(alpha=0.82f), fontSize=17.sp, letterSpacing=0.5.sp,
                modifier=Modifier.graphicsLayer { alpha=appear.value; translationY=20f*(1f-appear.value) }
            )
        }

        // ═══════════════════════════════════════════════════════════════════════
        // BOTTOM: start button + swipe-up hint
        // ═══════════════════════════════════════════════════════════════════════
        Column(
            modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding()
                .padding(horizontal=28.dp, vertical=30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The button and the swipe gesture both end in go(), so both exits play the same leave
            // animation.
            PillButton(
                text = if(isIt) "Inizia" else "Start",
                onClick = { go() }
            )
            Spacer(Modifier.height(10.dp))
            // "or swipe up" hint
            Text(
                if(isIt)"oppure scorri verso l'alto" else "or swipe up",
                color = Color.White.copy(alpha=0.55f), fontSize=13.sp
            )
        }
    }
}

// ══════════════════════════════════════════════════════════════════════════════
// WALLPAPER PICKER — HorizontalPager
// ══════════════════════════════════════════════════════════════════════════════
@Composable
private fun HelloV2WallpaperPicker(
    selectedPreset: Int, selectedTag: String?, onSelectPreset: (Int) -> Unit, onSelectTag: (String?) -> Unit,

) {
    // The pager shows the full list of presets; each page is sized from the available width and
    // marks the entry whose index matches selectedPreset.
    val context = LocalContext.current
    // Remembered without keys, so the preset list is built once and stays fixed while this
    // composable remains in composition.
    val presets = remember { context.wallpaperPresetFiles().signatureFallbackPresets() }
    val pagerState = rememberPagerState { presets.size }
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // Each thumbnail is half of the width left after the two 36 dp side paddings and a 12 dp
        // gap, capped at 190 dp, with a height of 2.05 × its width. A 400 dp width gives (400 − 72
        // − 12) / 2 = 158 dp wide and about 324 dp tall.
        val thumbW = ((maxWidth - 36.dp * 2 - 12.dp) / 2).coerceAtMost(190.dp); val thumbH = thumbW * 2.05f
        HorizontalPager(state = pagerState, contentPadding = PaddingValues(horizontal = 36.dp), modifier = Modifier.fillMaxWidth().height(thumbH), pageSpacing = 18.dp) { i ->
            val p = presets[i]
            // Selection is decided only by the index passed in, not by the tag.
            val selected = i == selectedPreset
            // The bitmap starts as null and is loaded in a producer keyed on assetPath, so the
            // page reloads only when that path changes.
            val bmp by produceState<ImageBitmap?>(null, p.assetPath) { value = p.presetBitmap(context) }
            // One tap reports both the index and the preset's tag, so the caller receives two
            // separate callbacks for a single selection.
            Box(Modifier.size(thumbW, thumbH).clip(RoundedCornerShape(20.dp)).background(Color.Black).border(1.dp, if(selected) Color.White else Color.White.copy(.14f), RoundedCornerShape(20.dp)).clickable { onSelectPreset(i); onSelectTag(p.tag) }) {
                // Until the bitmap arrives, a gradient from the preset's bgColor to black fills
                // the space. A dark scrim is always drawn on top so the number label stays
                // readable.
                Box(Modifier.fillMaxSize()) { val image = bmp; if(image != null) Image(image, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) else Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(p.bgColor.copy(.95f), Color.Black)))); Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Black.copy(.04f), Color.Black.copy(.18f), Color.Black.copy(.68f))))) }
                // The label is 1-based, while the selection index stays 0-based.
                Text("${i + 1}", color = p.fgColor.copy(.95f), fontSize = 17.sp, fontWeight = FontWeight.W800, modifier = Modifier.align(Alignment.TopStart).padding(9.dp))
                if(selected) Box(Modifier.align(Alignment.TopEnd).padding(7.dp).size(18.dp).clip(CircleShape).background(Color.White), Alignment.Center){ Text("✓", color = Color.Black, fontSize = 10.sp, fontWeight = FontWeight.W800) }
            }
        }
    }
}
