package com.syrilix.ui.fx

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.glass.cometGlass

/**
 * Called with an error that escaped the guarded Control Center looper, after it is logged;
 * null leaves only the log entry.
 */
@Volatile
var onMainError: ((Throwable) -> Unit)? = null

/** Rounded button with a [color] fill and a white label. */
@Composable
fun Pill(text: String, color: Color, onClick: () -> Unit) {
    Box(
        Modifier.clip(CircleShape).background(color).clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** A labelled slider: [label] and the formatted [shown] value above it. */
@Composable
fun Slide(
    label: String,
    shown: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    onChange: (Float) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(label, Modifier.weight(1f), color = Color.White, fontSize = 14.sp)
            Text(shown, color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp)
        }
        Slider(
            value = value.coerceIn(range.start, range.endInclusive),
            onValueChange = onChange,
            valueRange = range,
            colors = SliderDefaults.colors(
                thumbColor = Color.White,
                activeTrackColor = Color(0xFF0A84FF),
                inactiveTrackColor = Color.White.copy(alpha = 0.2f),
            ),
        )
    }
}

/** Small translucent header button: an icon and an optional label. */
@Composable
fun HeaderPill(icon: ImageVector, text: String?, onClick: () -> Unit) {
    Row(
        Modifier.clip(CircleShape).background(Color.White.copy(alpha = 0.16f)).clickable(onClick = onClick)
            .padding(horizontal = if (text == null) 8.dp else 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, text, Modifier.size(16.dp), tint = Color.White)
        if (text != null) {
            Spacer(Modifier.width(5.dp))
            Text(text, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/** The big round media control: a dark [icon] of [size] on a white disc. */
@Composable
fun BigCtl(icon: ImageVector, size: Dp, onClick: () -> Unit) {
    Box(
        Modifier.size(size + 24.dp).clip(CircleShape).background(Color.White).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, null, Modifier.size(size), tint = Color.Black)
    }
}

/** A glass pane with [radius] corners over [state], washed with white at [tintAlpha]. */
fun Modifier.paneGlass(state: GlassState, radius: Dp, tintAlpha: Float): Modifier =
    cometGlass(
        state = state,
        shape = RoundedCornerShape(radius),
        blurRadius = 20f,
        glare = 1f,
        tintColor = Color.White,
        tintAlpha = tintAlpha,
        elevated = false,
    )
