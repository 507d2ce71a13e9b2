package com.syrilix.ui.fx

import android.content.Intent
import android.content.IntentFilter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.syrilix.ui.components.BatteryReceiver
import com.syrilix.ui.components.BatteryReceiverDisposable

/**
 * Battery percentage and whether it is charging, kept live by a battery-changed receiver while
 * composed. The level is -1 until the first reading.
 */
@Composable
fun rememberBattery(): Pair<Int, Boolean> {
    val context = LocalContext.current
    val level = remember { mutableIntStateOf(-1) }
    val charging = remember { mutableStateOf(false) }
    DisposableEffect(context) {
        val receiver = BatteryReceiver(level, charging)
        // The battery broadcast is sticky: registering returns the last one, read at once so the
        // first frame already has the level.
        context.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?.let { receiver.onReceive(context, it) }
        BatteryReceiverDisposable(context, receiver)
    }
    return level.intValue to charging.value
}
