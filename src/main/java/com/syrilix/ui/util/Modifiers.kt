package com.syrilix.ui.util

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Interaction primitives shared across the launcher's screens.
 */

/**
 * Edge-triggered vertical-swipe handler.
 *
 * Fires [up] when the user has dragged up by [thresholdDp] total (negative),
 * or [down] for the inverse. The fire is one-shot per drag — once a gate
 * crosses its threshold, no further callbacks fire until the next
 * drag-start. Drag totals reset on drag-end / drag-cancel.
 *
 * Use [up] and [down] independently to leave one side unbound.
 */
@Composable
fun Modifier.onVerticalSwipe(
    thresholdDp: Dp = 56.dp,
    up: (() -> Unit)? = null,
    down: (() -> Unit)? = null,
): Modifier {
    // Latest callbacks are read at fire time so the gesture detector need not restart.
    val currentUp by rememberUpdatedState(up)
    val currentDown by rememberUpdatedState(down)
    // Keyed on Unit, so this block starts once per attachment and is not restarted on
    // recomposition. This is why the callbacks are read through rememberUpdatedState.
    return this.pointerInput(Unit) {
        val thresholdPx = thresholdDp.toPx()
        // These live across drags in this coroutine and are cleared at each drag start.
        var totalDrag = 0f
        var fired = false
        detectVerticalDragGestures(
            onDragStart = { _ -> totalDrag = 0f; fired = false },
            onDragEnd = { totalDrag = 0f },
            onDragCancel = { totalDrag = 0f },
            onVerticalDrag = { _, dragAmount ->
                totalDrag += dragAmount
                if (!fired) {
                    // Upward drags give negative deltas. At 56dp and density 2, the threshold is
                    // 112px, so deltas of -40 and -80 total -120 and fire up once.
                    when {
                        // The callback must be bound before fired is set, so an unbound direction
                        // never uses up the drag's single fire.
                        totalDrag <= -thresholdPx && currentUp != null -> {
                            fired = true
                            currentUp?.invoke()
                        }
                        totalDrag >= thresholdPx && currentDown != null -> {
                            fired = true
                            currentDown?.invoke()
                        }
                    }
                }
            },
        )
    }
}

/**
 * Tap with a soft white-tint flash.
 *
 * The background carries the highlight rather than the content.
 * [pressedColor] defaults to 10% white.
 */
fun Modifier.tapHighlight(
    pressedColor: Color = Color.White.copy(alpha = 0.10f),
    onClick: () -> Unit,
): Modifier = composed {
    // Remembering the source here gives each modified element its own press state.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // With indication set to null, this background tint is the only visual press feedback.
    background(if (isPressed) pressedColor else Color.Transparent)
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick,
        )
}
