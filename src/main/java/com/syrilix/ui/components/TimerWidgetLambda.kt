package com.syrilix.ui.components

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.hardware.camera2.CameraManager
import android.provider.AlarmClock
import android.widget.Toast
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.syrilix.ui.control.setTorch

/**
 * Asks the clock app to start a timer; on success remembers its total and end
 * time in [prefs] and the given states.
 */
internal fun startTimer(
    minutes: Int,
    context: Context,
    language: String,
    prefs: SharedPreferences,
    timerTotalMs: MutableLongState,
    timerEndAt: MutableLongState,
) {
    // EXTRA_LENGTH is in seconds, so 5 minutes becomes 300. The new-task flag allows starting from
    // a non-Activity context.
    val intent = Intent(AlarmClock.ACTION_SET_TIMER)
        .putExtra(AlarmClock.EXTRA_LENGTH, minutes * 60)
        .putExtra(AlarmClock.EXTRA_MESSAGE, "Comet")
        .putExtra(AlarmClock.EXTRA_SKIP_UI, true)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Starting the activity fails when no app handles the timer action. runCatching turns any such
    // failure into the toast instead of a crash.
    val result = runCatching { context.startActivity(intent) }
    if (result.isFailure) {
        Toast.makeText(
            context,
            tr(language, "No clock app found", "Nessuna app Orologio trovata",
                "No clock app found", "No clock app found", "No clock app found"),
            Toast.LENGTH_SHORT
        ).show()
    } else {
        // State and prefs change only after a successful launch. For 5 minutes the total is 300000
        // ms and the end is now + 300000.
        timerTotalMs.longValue = minutes * 60_000L
        timerEndAt.longValue = timerTotalMs.longValue + System.currentTimeMillis()
        prefs.edit()
            .putLong("timer_end", timerEndAt.longValue)
            .putLong("timer_total", timerTotalMs.longValue)
            .apply()
        Toast.makeText(
            context,
            tr(language, "Timer: $minutes min", "Timer: $minutes min", "Temporizador: $minutes min",
                "Minuteur : $minutes min", "Timer: $minutes Min"),
            Toast.LENGTH_SHORT
        ).show()
    }
}

/**
 * Torch tile tap: clears the selected tile and switches the torch off when it
 * is on, or on at no less than half strength otherwise.
 */
internal fun toggleTorch(
    selectedTile: MutableIntState,
    torchOn: MutableState<Boolean>,
    torchLevel: MutableFloatState,
    cameraManager: CameraManager,
    cameraId: String,
    maxStrength: Int,
) {
    selectedTile.intValue = -1
    // Level 0 means off. Switching on raises a stored level below half to 0.5 (0.2 → 0.5), and 0.8
    // stays 0.8.
    val level = if (torchOn.value) 0f else torchLevel.floatValue.coerceAtLeast(0.5f)
    setTorch(cameraManager, cameraId, maxStrength, torchLevel, selectedTile, level)
}
