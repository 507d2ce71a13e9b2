/*
 * Shows the lock-screen clock inside a DragTile keyed "clock", which receives the edit flag, the
 * shared bounds map and the drop callback. In the "top" slot the whole time string goes to one
 * StretchClock; any other slot splits it at colons into stacked rows drawn at a reduced stretch.
 * While editing, the box gets a border, a tap raises the stylePanel flag, and graphicsLayer may
 * shrink it. The corner handle writes the stretch state object, while the drawn size comes from
 * the stretchNow parameter.
 */
package com.syrilix.ui.lock

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.unit.dp
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.theme.parseAccent

/** Clock content: stretch clock + top-slot stretch-resize handle. */
@Composable
internal fun ClockContent(
    bounds: HashMap<String, Rect>,
    onClockDrop: (String, Offset, Offset) -> Unit,
    editing: MutableState<Boolean>,
    settings: LauncherSettings,
    stylePanel: MutableState<Boolean>,
    time: String,
    stretchNow: Float,
    alignInt: Int,
    lockGlassBg: GlassState,
    haptics: HapticFeedback,
    stretch: MutableFloatState,
    fontId: MutableState<String>,
    colorHex: MutableState<String>,
    slot: MutableState<String>,
    weightNow: MutableIntState,
    glassClock: MutableState<Boolean>,
    musicShown: State<Boolean>,
    clearClock: MutableState<Boolean>,
    colonNow: MutableState<Boolean>,
) {
    DragTile(
        "clock", editing.value, bounds, onClockDrop, Modifier
            .fillMaxWidth(),
    ) {
        // Clip and border come before clickable, so the tap area and ripple follow the 30dp
        // rounded shape; graphicsLayer is last and acts on the padded content.
        Box(Modifier
            .fillMaxWidth()
            .then(if (editing.value) Modifier
                .clip(RoundedCornerShape(30.dp))
                .border(2.dp, Color.White.copy(alpha = 0.55f), RoundedCornerShape(30.dp))
                .clickable {
                    // Only raises the flag; whoever observes stylePanel decides what opens.
                    stylePanel.value = true
                } else Modifier)
            .padding(horizontal = if (editing.value) 6.dp else 0.dp, vertical = 8.dp)
            .graphicsLayer {
                // Outside edit mode the layer keeps its default scale and no clip.
                if (editing.value) {
                    val h = if (settings.floatingPhone) 0.85f else 1f
                    // s is 0.85 only when floatingPhone and fluidReflow are both set; with
                    // floatingPhone true and fluidReflow false, h is 0.85 but s stays 1.
                    val s = if (settings.fluidReflow) h else 1f
                    scaleX = s
                    scaleY = s
                    shape = RoundedCornerShape(16.dp)
                    clip = true
                }
            }, contentAlignment = Alignment.Center) {
            // Font and accent are re-derived from the current state strings on each recomposition.
            val font = clockFont(fontId.value)
            val accent = parseAccent(colorHex.value)
            // Only the exact string "top" takes this branch; any other value, empty included, gets
            // the stacked layout.
            if (slot.value == "top") {
                // The background is dropped only when music is shown and clearClock is off;
                // otherwise the glass state is passed.
                StretchClock(
                    time, font, stretchNow.coerceAtMost(4f),
                    null, weightNow.value, glassClock.value, accent,
                    textAlign = alignInt,
                    background = if (musicShown.value && !clearClock.value) null else lockGlassBg,
                    animateColon = colonNow.value,
                    fitWidth = -1f,
                )
            } else {
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Each row uses three quarters of the capped stretch, e.g. stretchNow 5 is
                    // capped to 4, giving 3.0 per row.
                    val trail = 0.75f
                    // "12:45" yields two rows and a string with no colon yields one; the second
                    // piece (index 1) is shrunk to 0.74 when the font is drawn. animateColon is
                    // not passed here.
                    time.split(':').forEachIndexed { i, part ->
                        StretchClock(
                            part, font, stretchNow.coerceAtMost(4f) * trail,
                            null, weightNow.value, glassClock.value, accent,
                            textAlign = alignInt,
                            layoutScale = if (i == 1 && font.drawn) 0.74f else 1f,
                            background = if (musicShown.value && !clearClock.value) null else lockGlassBg,
                            fitWidth = -1f,
                        )
                    }
                }
            }
            /* resize handle, shown only while editing with the clock in the top slot;
                   dragging it changes the stretch */
            if (editing.value && slot.value == "top") Box(
                Modifier.align(Alignment.BottomEnd)
                    .offset(4.dp, 6.dp).size(48.dp)
                    .pointerInput(Unit) {
                        awaitEachGesture {
                            // st is read once at touch-down, so each gesture continues from the
                            // stretch stored at that moment.
                            val down = awaitFirstDown(); var st = stretch.floatValue
                            // Fires once per gesture, on touch-down, before any movement.
                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                            drag(down.id) { c ->
                                val ch = c.positionChange()
                                // Each move adds this event's delta to the running value started
                                // at touch-down, kept within 0.8..4. Moving down or left raises it, up or
                                // right lowers it. For example, 20 px down and 10 px left gives st
                                // + (20 + 10) * 0.01 = st + 0.3.
                                if (ch != Offset.Zero) { st = (st + (ch.y - ch.x) * 0.01f).coerceIn(0.8f, 4f); stretch.floatValue = st
                                    // Only moves with a nonzero delta are consumed, marking them
                                    // handled for other pointer handlers that check consumption.
                                    c.consume() } }
                        }
                    },
                contentAlignment = Alignment.Center,
            ) {
                // A 24dp icon centred in the 48dp touch target.
                Canvas(Modifier.size(24.dp)) {
                    // c serves as centre on both axes, which holds because the canvas is square.
                    val c = size.width / 2
                    // The vertical line, inset 1px at each end, is turned -38 degrees about the
                    // centre into a diagonal stroke.
                    rotate(-38f, Offset(c, c)) {
                        drawLine(Color.White.copy(alpha = 0.6f),
                            Offset(c, 1f), Offset(c, size.height - 1f), 2f)
                    }
                    // Drawn outside the rotate block, so the centre dot is unaffected by the
                    // rotation.
                    drawCircle(Color.White.copy(alpha = 0.7f), 3.5f, Offset(c, c))
                }
            }
        }
    }
}
