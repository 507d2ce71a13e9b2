/*
 * Renders a list of controls as round toggle buttons inside a widget whose size is given as w by h
 * cells. A nested Btn composable draws one button, and the when block picks one of three layouts
 * from w and h. Each layout differs only in how it arranges the buttons, their size and whether
 * labels show.
 */
package com.syrilix.ui.components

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ---------------------------------------------------------------------------
// Controls widget renderer: round toggle buttons laid out by widget size
// ---------------------------------------------------------------------------

@Composable
internal fun ControlsWidgetContent(
    controls: List<Control>,
    w: Int,
    h: Int,
    interactive: Boolean
) {
    // Btn is shared by all three layouts; its interactive parameter shadows the outer one, and
    // every call passes the outer value through.
    @Composable
    fun Btn(interactive: Boolean, control: Control, size: Dp, showLabel: Boolean) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // An active control fills with its own activeColor, otherwise with white at 16% alpha.
            // Clickable is added only when interactive, so a non-interactive render ignores taps.
            Box(
                modifier = Modifier
                    .size(size)
                    .clip(CircleShape)
                    .background(
                        if (control.active) control.activeColor
                        else Color.White.copy(alpha = 0.16f))
                    .then(if (interactive) Modifier.clickable(onClick = control.onClick) else Modifier),
                contentAlignment = Alignment.Center
            ) {
                // The icon is 48% of the button, so a 54dp button gets a 25.92dp icon. The tint
                // flips to black on the active fill. The label doubles as the content description.
                Icon(
                    control.icon, control.label,
                    modifier = Modifier.size(size * 0.48f),
                    tint = if (control.active) Color.Black else Color.White
                )
            }
            // Labels get a 5dp gap and stay on one ellipsized line so long names cannot push the
            // layout taller.
            if (showLabel) {
                Spacer(Modifier.height(5.dp))
                Text(
                    control.label,
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }

    when {
        // Single row height: icon-only buttons in one row
        h <= 1 -> {
            // h <= 1 is checked first, so it wins even when w >= 4. Buttons are 46dp when w >= 4,
            // else 36dp, and are never labelled.
            Row(
                Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                controls.forEach { control ->
                    Btn(interactive, control, if (w >= 4) 46.dp else 36.dp, false)
                }
            }
        }

        // Wide and tall: one row of big labelled buttons
        w >= 4 -> {
            // Reached only when h >= 2 and w >= 4. All controls share one row whatever their
            // count.
            Row(
                Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                controls.forEach { control ->
                    Btn(interactive, control, 54.dp, true)
                }
            }
        }

        // Narrow and tall: grid of two buttons per row
        else -> {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceEvenly) {
                // chunked(2) turns 5 controls into rows of 2, 2 and 1. h >= 3 gives 54dp labelled
                // buttons, while h == 2 gives 44dp icon-only ones.
                controls.chunked(2).forEach { rowControls ->
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                        rowControls.forEach { control ->
                            Btn(interactive, control, if (h >= 3) 54.dp else 44.dp, h >= 3)
                        }
                    }
                }
            }
        }
    }
}
