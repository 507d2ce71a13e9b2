package com.syrilix.ui.home

import android.content.Context
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.unit.dp
import com.syrilix.ui.control.ControlCenterController
import com.syrilix.util.sharedPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The home screen's pull-down of the control center: a drag down that starts on the top edge, in
 * the trigger CcPrefs keeps ("trigger_pos" left, center or right; "trigger_w" its share of the
 * width), shows it ([showControl]) and moves it with the finger; the release settles it open or
 * closed. Taps and other drags go on to the home screen.
 */
internal fun Modifier.controlCenterPull(
    context: Context, scope: CoroutineScope, ctrl: ControlCenterController, showControl: MutableState<Boolean>, enabled: Boolean,
): Modifier = pointerInput(enabled) {
    if (!enabled) return@pointerInput
    val prefs = context.sharedPrefs("comet_cc")
    val distance = size.height * 0.45f
    awaitEachGesture {
        val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        val w = prefs.getFloat("trigger_w", 0.4f) * size.width
        val left = when (prefs.getString("trigger_pos", "right")) { "left" -> 0f; "center" -> (size.width - w) / 2f; else -> size.width - w }
        if (down.position.y > 72.dp.toPx() || down.position.x !in left..left + w) return@awaitEachGesture
        val tracker = VelocityTracker()
        var pulling = false
        while (true) {
            val change = awaitPointerEvent(PointerEventPass.Initial).changes.firstOrNull { it.id == down.id } ?: break
            if (!change.pressed) break
            tracker.addPosition(change.uptimeMillis, change.position)
            if (!pulling && change.position.y - down.position.y > viewConfiguration.touchSlop) {
                pulling = true
                showControl.value = true
            }
            if (pulling) {
                change.consume()
                val dy = change.position.y - change.previousPosition.y
                scope.launch { snapControlProgress(ctrl, (ctrl.progress.value + dy / distance).coerceIn(0f, 1f)) }
            }
        }
        if (pulling) scope.launch { settleControlCenter(ctrl, tracker.calculateVelocity().y, showControl) }
    }
}
