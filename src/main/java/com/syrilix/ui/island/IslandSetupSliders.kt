/*
 * Builds the island position section, with four sliders for vertical offset, horizontal offset,
 * width and height, each backed by a float state the caller owns. Every slider gets an
 * IslandSliderChange that updates that state and saves the value as a preference. All four sliders
 * share one lastTick state, which goes to islandSetupTick. Below the sliders, one pill resets the
 * values to their defaults and the other sets the "calibrate" preference.
 */
package com.syrilix.ui.island

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.fx.Pill
import com.syrilix.ui.fx.Slide
import com.syrilix.ui.fx.setBool

@Composable
internal fun IslandSetupSliders(
    haptic: HapticFeedback,
    ctx: Context,
    isIt: Boolean,
    dy: MutableFloatState,
    lastTick: MutableState<Float>,
    dx: MutableFloatState,
    w: MutableFloatState,
    h: MutableFloatState
) {
    Text(
        if (isIt) "Posizione" else "Position",
        color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold
    )
    Text(
        if (isIt) "Il contorno blu è l'isola vera: mettila intorno alla fotocamera, con il puntino al centro."
        else "The blue outline is the real island: put it around the camera, with the dot in the middle.",
        color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp
    )
    Spacer(Modifier.height(12.dp))
    // Offsets are shown signed with one decimal, so -5.5 reads "-5.5 dp". remember keeps one
    // IslandSliderChange per slider across recompositions and rebuilds it only when haptic or ctx
    // changes. The last argument picks the preference key it writes.
    Slide(
        if (isIt) "Su · Giù" else "Up · Down",
        "%+.1f dp".format(dy.floatValue), dy.floatValue, -40f..40f,
        remember(haptic, ctx) { IslandSliderChange(ctx, dy, haptic, lastTick, 0) }
    )
    Slide(
        if (isIt) "Sinistra · Destra" else "Left · Right",
        "%+.1f dp".format(dx.floatValue), dx.floatValue, -80f..80f,
        remember(haptic, ctx) { IslandSliderChange(ctx, dx, haptic, lastTick, 1) }
    )
    // Scales are shown as whole percents, truncated by toInt, so 1.25 reads "125%". The 0.6..1.8
    // range spans 60% to 180%.
    Slide(
        if (isIt) "Larghezza" else "Width",
        "${(w.floatValue * 100).toInt()}%", w.floatValue, 0.6f..1.8f,
        remember(haptic, ctx) { IslandSliderChange(ctx, w, haptic, lastTick, 2) }
    )
    Slide(
        if (isIt) "Altezza" else "Height",
        "${(h.floatValue * 100).toInt()}%", h.floatValue, 0.6f..1.8f,
        remember(haptic, ctx) { IslandSliderChange(ctx, h, haptic, lastTick, 3) }
    )
    Spacer(Modifier.height(6.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Pill(
            if (isIt) "Automatica" else "Automatic",
            Color.White.copy(alpha = 0.14f),
            {
                // Automatic sets the offsets to 0 and the scales to 1 only in state, without
                // saving dx, dy, w or h. It then clears "placed", which every slider move sets
                // back to true.
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                dx.floatValue = 0f
                dy.floatValue = 0f
                w.floatValue = 1f
                h.floatValue = 1f
                ctx.setBool("placed", false)
            }
        )
        // Try it only writes the "calibrate" preference and leaves every state here unchanged.
        Pill(
            if (isIt) "Provala" else "Try it", Color(0xFF0A84FF),
            onClick = { ctx.setBool("calibrate", true) })
    }
}
