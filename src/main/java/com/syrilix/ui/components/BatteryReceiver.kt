/*
 * Turns battery broadcast intents into Compose state, writing charge as a percentage into
 * levelState and a charging flag into chargingState so composables reading them recompose on each
 * battery update.
 */
package com.syrilix.ui.components

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class BatteryReceiver(
    private val levelState: MutableIntState,
    private val chargingState: MutableState<Boolean>
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        if (level >= 0 && scale > 0) {
            // Integer scaling, so level 37 on scale 50 gives 74; a missing level or non-positive
            // scale keeps the previous value.
            levelState.intValue = level * 100 / scale
        }
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        chargingState.value =
            status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }
}
