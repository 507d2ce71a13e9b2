/*
 * Reacts to screen, unlock and power broadcasts by launching work on the given coroutine scope.
 * The wake animatable is driven on screen off and on, an update check runs on unlock, and
 * AodActivity may open in charge mode when power connects. Unhandled or null actions do nothing.
 */
package com.syrilix.ui.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import com.syrilix.aod.AodActivity
import com.syrilix.update.CometUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Screen ON/OFF listener for the home screen.
 */
class WakeReceiver(
    private val scope: CoroutineScope,
    private val context: Context,
    private val homeLifecycle: androidx.lifecycle.LifecycleOwner,
    private val wake: Animatable<Float, AnimationVector1D>
) : BroadcastReceiver() {

    override fun onReceive(receivedContext: Context, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_SCREEN_OFF -> scope.launch { wakeOnScreenOff(wake) }
            Intent.ACTION_SCREEN_ON  -> {
                // Two separate launches let the wake animation and startAodOnScreenOn run
                // concurrently, so neither waits on the other.
                scope.launch { wakeOnScreenOn(wake) }
                scope.launch { startAodOnScreenOn(context) }
            }
            // Unlock → opportunistic update check.
            Intent.ACTION_USER_PRESENT -> scope.launch { CometUpdater.checkIfDue(context) }
            // Plugged in while home is resumed → charging mode, unless turned off in the AOD prefs.
            Intent.ACTION_POWER_CONNECTED -> {
                // on_charge defaults to true, so charging mode opens unless the key was stored as
                // false.
                if (context.getSharedPreferences("comet_aod", Context.MODE_PRIVATE)
                        .getBoolean("on_charge", true)
                    && homeLifecycle.lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)
                ) {
                    // NEW_TASK is needed when the context is not an Activity; any launch failure
                    // is swallowed.
                    runCatching {
                        context.startActivity(
                            Intent(context, AodActivity::class.java)
                                .putExtra("charge", true)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                }
            }
        }
    }
}
