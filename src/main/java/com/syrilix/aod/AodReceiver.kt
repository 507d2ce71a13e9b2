/*
 * A single BroadcastReceiver class serves three owners, picked by classId: 0 parses battery
 * broadcasts into an AodClockView, 1 relocks and refronts MainActivity on screen off, and any
 * other value finishes an AodActivity. The owner is cast to the type that matches its id, so a
 * mismatched id and owner throws a ClassCastException.
 */
package com.syrilix.aod

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent

import com.syrilix.MainActivity
import com.syrilix.ui.lock.LockState

// Shared receiver: classId 0 updates AodClockView's battery state, 1 relocks MainActivity
// when the screen turns off, anything else dismisses AodActivity.
class AodReceiver(private val owner: KeyEvent.Callback, private val classId: Int) : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            if (classId == 0) { // AodClockView — battery level/status/plug
                intent ?: return
                val lvl = intent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, 100)
                (owner as AodClockView).battery = if (lvl >= 0 && scale > 0) lvl * 100 / scale else -1
                val status = intent.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, -1)
                // FULL counts as charging, so a full battery that is still plugged in keeps the
                // charging visualizer.
                owner.charging = status == android.os.BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == android.os.BatteryManager.BATTERY_STATUS_FULL
                owner.fast = intent.getIntExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0) ==
                    android.os.BatteryManager.BATTERY_PLUGGED_AC
            } else if (classId == 1) { // MainActivity — lock on screen off
                // The lock runs only on screen-off and only while LockState.enabled;
                // reorder-to-front brings the existing activity forward rather than stacking a new
                // one.
                if (intent?.action == Intent.ACTION_SCREEN_OFF && LockState.enabled) {
                    LockState.lock()
                    val mainActivity = owner as MainActivity
                    try {
                        mainActivity.startActivity(
                            Intent(mainActivity, MainActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                    } catch (_: Throwable) { }
                }
            } else { // AodActivity — dismiss
                (owner as AodActivity).finish()
            }
        }
    }
