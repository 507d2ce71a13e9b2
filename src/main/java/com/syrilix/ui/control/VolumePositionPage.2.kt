package com.syrilix.ui.control

import android.content.Context
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.data.VolumeKeys
import kotlin.math.roundToInt

// Stores the chosen side and position and marks them as saved.
private fun save(context: Context, side: MutableState<String>, pos: MutableFloatState, saved: MutableState<Boolean>) {
    VolumePrefs.setCustom(context, side.value, pos.floatValue)
    saved.value = true
}

// Drops the custom position and goes back to the automatically detected spot.
private fun resetAuto(
    context: Context,
    spot: VolumeKeys.Spot,
    haptic: HapticFeedback,
    side: MutableState<String>,
    pos: MutableFloatState,
    saved: MutableState<Boolean>
) {
    // The stored custom choice is cleared first, then the detected side and position are restored
    // and marked unsaved.
    VolumePrefs.resetAuto(context)
    side.value = spot.side
    pos.floatValue = spot.pos
    saved.value = false
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
}

// Moves the drop within the allowed range and ticks a haptic on each new step.
private fun moveTo(haptic: HapticFeedback, pos: MutableFloatState, lastStep: MutableIntState, f: Float) {
    // The drop stays between 0.14 and 0.86 of the range. Each step is 0.005, so 0.5 maps to step
    // 100 and 0.503 rounds to step 101; the haptic ticks only when the rounded step changes, not
    // on every drag event.
    pos.floatValue = f.coerceIn(0.14f, 0.86f)
    val step = (pos.floatValue * 200).roundToInt()
    if (step != lastStep.intValue) {
        lastStep.intValue = step
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }
}

// Fills the parent and places the child at the offset computed from the parent and child sizes.
internal fun Modifier.placeAt(at: (Density, Int, Int, Int, Int) -> Pair<Int, Int>) = layout measure@{ measurable, constraints ->
    val place = measurable.measure(androidx.compose.ui.unit.Constraints(0, constraints.maxWidth, 0, constraints.maxHeight))
    // The layout always takes the parent's full max size. The child is measured with zero
    // minimums, so it keeps its own smaller size.
    layout(constraints.maxWidth, constraints.maxHeight) {
        // The callback gets the density, the parent width and height, then the child width and
        // height, and returns the child's top-left offset.
        val (x, y) = at(this@measure, constraints.maxWidth, constraints.maxHeight, place.width, place.height)
        place.place(x, y)
    }
}

@Composable
private fun Segmented(options: List<Pair<String, String>>, selected: String, onSelect: (String) -> Unit) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(Color.White.copy(alpha = 0.10f))
            .padding(3.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Top
    ) {
        for ((key, label) in options) {
            val on = key == selected
            // Both colours animate over 200 ms. The state is tied to each option's position in the
            // list, so keep the order stable.
            val bg = animateColorAsState(if (on) Color.White else Color.Transparent, tween(200), label = "seg")
            val fg = animateColorAsState(if (on) Color(0xFF111114) else Color.White, tween(200), label = "segT")
            Text(
                label, color = fg.value, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.clip(RoundedCornerShape(50)).background(bg.value)
                    .clickable { onSelect(key) }.padding(horizontal = 14.dp, vertical = 7.dp)
            )
        }
    }
}
