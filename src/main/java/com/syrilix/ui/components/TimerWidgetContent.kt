/*
 * Renders a timer widget whose layout depends on its grid size: one unit tall gives a single row,
 * anything taller gives a header with a ring and a grid of preset chips below it. The countdown
 * lives in two shared long states, total and endAt, which are also persisted in prefs. Preset
 * chips start a countdown through startTimer, and the cancel chip zeroes both states and both
 * stored keys. The caller supplies running, timeText and left, so this class only displays and
 * edits the shared state.
 */
package com.syrilix.ui.components

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Timer widget: idle shows preset chips that START a countdown; running shows the remaining time.
 *  The taller layout also draws a progress ring. While interactive, chips start the timer, and a
 *  running timer offers Cancel in their place. */
class TimerWidgetContent(
    private val heightUnits: Int,
    private val running: Boolean,
    private val accent: Color,
    private val timeText: String,
    private val presets: List<Int>,
    private val widthUnits: Int,
    private val interactive: Boolean,
    private val context: Context,
    private val language: String,
    private val prefs: SharedPreferences,
    private val total: MutableLongState,
    private val endAt: MutableLongState,
    private val left: Long
) : @Composable () -> Unit {

    /**
     * Being a composable function object, the instance itself is passed where a composable lambda
     * is expected; all behaviour is chosen from constructor values at each invocation.
     */
    @Composable
    override fun invoke() {
        // Zero or negative height units also take this compact path.
        if (heightUnits <= 1) {
            Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically) {
                if (running) {
                    Icon(Icons.Rounded.Timer, null, Modifier.size(22.dp), tint = accent)
                    Text(timeText, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
                    if (interactive) TimerCancelChip(language, prefs, total, endAt, Modifier.weight(1f))
                } else {
                    // Wide widgets show up to five presets and narrower ones up to three, so
                    // widthUnits 4 with six presets shows the first five, and widthUnits 3 shows
                    // the first three.
                    for (m in presets.take(if (widthUnits >= 4) 5 else 3)) {
                        TimerChip(interactive, context, language, prefs, total, endAt, m, Modifier.weight(1f))
                    }
                }
            }
        } else {
            // Header + preset grid that fills the space below the header.
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // The ring box is 76dp from three height units up and 54dp at exactly two.
                    Box(Modifier.size(if (heightUnits >= 3) 76.dp else 54.dp), contentAlignment = Alignment.Center) {
                        // The draw lambda is rebuilt only when running or left changes, so each
                        // new remaining value produces a fresh ring.
                        Canvas(Modifier.fillMaxSize(), remember(running, left) { drawRing(running, left, accent, total) })
                        if (running) Text(timeText, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        else Icon(Icons.Rounded.Timer, null, Modifier.size(24.dp), tint = accent)
                    }
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text("Timer", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        Text(
                            if (running) tr(language, "Running", "In corso", "En marcha", "En cours", "Läuft")
                            else tr(language, "Pick a time", "Scegli un tempo", "Elige un tiempo", "Choisissez", "Zeit wählen"),
                            color = Color.White.copy(alpha = 0.65f), fontSize = 12.sp, maxLines = 1
                        )
                    }
                }
                // Preset grid pinned at the bottom (empty space lands in the middle, not under
                // the header). Chip height stays constant however many rows.
                Spacer(Modifier.weight(1f))
                val cols = if (widthUnits >= 4) 6 else 2  // 6 across when very wide, else 2 across
                // While running, the cancel chip spans the grid area and the presets are hidden; a
                // non-interactive running widget falls through to show presets.
                if (running && interactive) Row(Modifier.fillMaxWidth().padding(top = 6.dp)) {
                    // It takes the whole row width because it is the only weighted child.
                    TimerCancelChip(language, prefs, total, endAt, Modifier.weight(1f))
                } else presets.chunked(cols).take(if (widthUnits >= 4) 1 else 2).forEach { rowChips ->
                    Row(Modifier.fillMaxWidth().padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top) {
                        // Equal weights split the row evenly, so a short last row still spreads
                        // its chips across the full width.
                        rowChips.forEach { m -> TimerChip(interactive, context, language, prefs, total, endAt, m, Modifier.weight(1f)) }
                    }
                }
            }
        }
    }
}

@Composable
private fun TimerChip(interactive: Boolean, context: Context, language: String, prefs: SharedPreferences,
                      total: MutableLongState, endAt: MutableLongState, m: Int, mod: Modifier) {
    // Without interactive the chip has no click handler and only shows its value.
    Box(
        mod.height(34.dp).clip(RoundedCornerShape(50)).background(Color.White.copy(alpha = 0.16f))
            .then(
                if (interactive) Modifier.clickable(
                    onClick = remember(context, language, prefs, m) { { startTimer(m, context, language, prefs, total, endAt) } }
                ) else Modifier
            ),
        contentAlignment = Alignment.Center
    ) {
        // The label is the preset number followed by a prime mark.
        Text("${m}′", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun TimerCancelChip(language: String, prefs: SharedPreferences, total: MutableLongState, endAt: MutableLongState, mod: Modifier) {
    QuickChip(tr(language, "Cancel", "Annulla", "Cancelar", "Annuler", "Abbrechen"), mod) {
        // Both in-memory values go to zero first so the UI updates at once, before the stored
        // values change.
        endAt.longValue = 0L
        total.longValue = 0L
        // apply writes the prefs asynchronously, and the stored keys mirror the in-memory state so
        // a reload sees the timer as cleared.
        prefs.edit().putLong("timer_end", 0L).putLong("timer_total", 0L).apply()
    }
}

/** The ring of the taller layout: [ExtraWidgetsLambda32]'s progress ring of [left] over [total]. */
private fun drawRing(running: Boolean, left: Long, accent: Color, total: MutableLongState): DrawScope.() -> Unit {
    // The color's packed bits are passed as a Long, and drawing is delegated to
    // ExtraWidgetsLambda32 with the draw scope as its argument.
    val ring = ExtraWidgetsLambda32(running, left, accent.value.toLong(), total)
    return { ring(this) }
}
