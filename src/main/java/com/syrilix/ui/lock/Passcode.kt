/*
 * Draws a passcode entry screen: a title and subtitle, a row of dots showing how many digits are
 * entered, a 3×4 keypad of round keys, and a bottom row with cancel and delete. PasscodePad keeps
 * no digit state of its own. The caller passes dotCount and filledDots and receives input through
 * onDigit, onDelete and onCancel, so it must update filledDots itself for the dots and the delete
 * label to change. The caller also owns the shake Animatable, whose value shifts the dot row
 * sideways. Each key is drawn by Key, which animates its own press feedback and uses a glass
 * surface when a GlassState is given, otherwise a translucent circle.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.fx.paneGlass
import com.syrilix.ui.glass.GlassState

/**
 * Only digits 2 to 9 have letters here, so for 0 and 1 the lookup returns null and no letter line
 * is drawn under the digit.
 */
internal val LETTERS = mapOf(2 to "ABC", 3 to "DEF", 4 to "GHI", 5 to "JKL", 6 to "MNO", 7 to "PQRS", 8 to "TUV", 9 to "WXYZ")

@Composable
fun Key(state: GlassState?, modifier: Modifier, onClick: () -> Unit, content: @Composable () -> Unit) {
    // The same remembered source feeds both collectIsPressedAsState and clickable, so the pressed
    // flag follows real touches on this key.
    val src = remember { MutableInteractionSource() }
    val pressed by src.collectIsPressedAsState()
    // p springs toward 1 while the key is held and toward 0 on release. Stiffness switches with
    // pressed, so pressing in is quick (1400) and letting go settles more slowly (380), with
    // damping 0.60 allowing a slight overshoot.
    val p by animateFloatAsState(
        targetValue = if (pressed) 1f else 0f,
        animationSpec = spring(
            dampingRatio = 0.60f,
            stiffness = if (pressed) 1400f else 380f
        ),
        label = "press",
    )
    // Without a GlassState the key falls back to a circle with a 16% white fill.
    val glass = if (state != null) Modifier.paneGlass(state, 42.dp, 0.26f)
    else Modifier.clip(CircleShape).background(Color.White.copy(alpha = 0.16f))
    // Scale is applied before the glass and highlight layers, so the whole surface shrinks
    // together. The highlight overlay reaches 34% white at p = 1. indication = null removes the
    // default ripple, leaving scale and overlay as the only press feedback.
    Box(
        modifier
            .size(84.dp)
            .graphicsLayer {
                // Shrink slightly while pressed.
                val scale = 1f - p * 0.06f
                // For example, fully pressed (p = 1) gives scale 0.94, and released gives 1.0.
                scaleX = scale
                scaleY = scale
            }
            .then(glass)
            .background(Color.White.copy(alpha = p * 0.34f), CircleShape)
            .clickable(interactionSource = src, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { content() }
}

@Composable
fun PasscodePad(
    title: String,
    subtitle: String,
    dotCount: Int,
    filledDots: Int,
    shake: Animatable<Float, AnimationVector1D>,
    state: GlassState?,
    cancelLabel: String,
    onDigit: (Int) -> Unit,
    onDelete: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
    bottomLabel: (@Composable () -> Unit)? = null,
) {
    // revealed starts false and flips to true once after the first composition. That moves every
    // key's target from 0 to 1 and starts the entrance animation. With the Unit key the effect
    // does not rerun on recomposition.
    val revealed = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { revealed.value = true }
    // Only this exact cancel label switches the delete label to "Elimina". Any other label gives
    // "Delete".
    val italian = cancelLabel == "Annulla"

    Column(
        modifier = modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Together with the weight-1 spacer below the keypad, this splits leftover height 0.7 to
        // 1, so about 41% of the free space sits above the content, placing it a little above
        // centre.
        Spacer(Modifier.weight(0.7f))
        Text(title, color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        Text(subtitle, color = Color.White.copy(alpha = 0.72f), fontSize = 15.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(26.dp))
        // translationX is in pixels, so shake.value moves the dots by that many pixels. The caller
        // decides how the shake animates.
        Row(
            modifier = Modifier.graphicsLayer { translationX = shake.value },
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Dots with index below filledDots are filled. A filledDots of 0 or less fills none,
            // and a value at or above dotCount fills them all.
            for (i in 0 until dotCount) {
                // Damping 0.45 makes f overshoot past 1 briefly. The scale may show this bounce,
                // while coerceIn keeps the fill alpha within 0 to 1.
                val f by animateFloatAsState(
                    targetValue = if (i < filledDots) 1f else 0f,
                    animationSpec = spring(dampingRatio = 0.45f, stiffness = 700f),
                    label = "dot",
                )
                Box(
                    Modifier
                        .size(14.dp)
                        .graphicsLayer {
                            // Filled dots pop up to full size.
                            val scale = 0.85f + f * 0.15f
                            // The scale runs from 0.85 when empty to 1.0 when filled.
                            scaleX = scale
                            scaleY = scale
                        }
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = f.coerceIn(0f, 1f)))
                        .border(1.5.dp, Color.White, CircleShape),
                )
            }
        }
        // Gap between dots and keypad, holding the optional bottom label.
        if (bottomLabel != null) {
            // With a label the gap totals 22 + 40 + 22 = 84dp, while without one it is 48dp, so
            // the keypad sits lower when a label is shown.
            Spacer(Modifier.height(22.dp))
            Box(Modifier.height(40.dp), contentAlignment = Alignment.Center) { bottomLabel() }
            Spacer(Modifier.height(22.dp))
        } else Spacer(Modifier.height(48.dp))
        // -1 marks blank cells in the last row. They become 84dp spacers, the same size as a key,
        // so 0 stays centred under 8.
        val rows = listOf(listOf(1, 2, 3), listOf(4, 5, 6), listOf(7, 8, 9), listOf(-1, 0, -1))
        Column(verticalArrangement = Arrangement.spacedBy(18.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            rows.forEachIndexed { r, row ->
                Row(horizontalArrangement = Arrangement.spacedBy(28.dp)) {
                    row.forEachIndexed { c, d ->
                        if (d < 0) Spacer(Modifier.size(84.dp))
                        else {
                            // The key index lowers the spring stiffness to stagger the entrance.
                            // Key 1 (idx 0) uses stiffness 260, and key 0 (row 3, column 1, idx
                            // 10) uses 260 − 120 = 140, so later keys settle more slowly.
                            val idx = r * 3 + c
                            val s by animateFloatAsState(
                                targetValue = if (revealed.value) 1f else 0f,
                                animationSpec = spring(dampingRatio = 0.72f, stiffness = 260f - idx * 12f),
                                label = "key",
                            )
                            Key(
                                state = state,
                                modifier = Modifier.graphicsLayer {
                                    // Keys fade and grow in on first reveal.
                                    alpha = s
                                    val scale = 0.6f + s * 0.4f
                                    scaleX = scale
                                    scaleY = scale
                                },
                                onClick = { onDigit(d) },
                            ) {
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Text("$d", color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Light)
                                    LETTERS[d]?.let {
                                        Text(
                                            it,
                                            color = Color.White.copy(alpha = 0.6f),
                                            fontSize = 10.sp,
                                            fontWeight = FontWeight.SemiBold,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This spacer pushes the cancel/delete row to the bottom of the screen.
        Spacer(Modifier.weight(1f))
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 36.dp, vertical = 18.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                cancelLabel,
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(onClick = onCancel)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(Modifier.weight(1f))
            // Delete fades over 160ms to invisible when no digits are entered. clickable is
            // disabled at the same condition, so a hidden delete cannot be tapped.
            val eraseA by animateFloatAsState(
                targetValue = if (filledDots > 0) 1f else 0f,
                animationSpec = tween(durationMillis = 160),
                label = "del",
            )
            Text(
                if (italian) "Elimina" else "Delete",
                modifier = Modifier
                    .graphicsLayer { alpha = eraseA }
                    .clip(CircleShape)
                    .clickable(enabled = filledDots > 0, onClick = onDelete)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
