package com.syrilix.ui.home

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import com.syrilix.aod.AodActivity

// The screen went off: the home content is reset, so the next wake plays in from the start.
internal suspend fun wakeOnScreenOff(wake: Animatable<Float, AnimationVector1D>) = resetWake(wake)

// The screen came on: the home content springs in.
internal suspend fun wakeOnScreenOn(wake: Animatable<Float, AnimationVector1D>) = animateWakeIn(wake)

// The screen came on while on the charger and still locked: charging mode, unless turned off in
// the AOD prefs (on_charge, as for POWER_CONNECTED).
internal fun startAodOnScreenOn(context: Context) {
    val charging = context.getSystemService(BatteryManager::class.java)?.isCharging == true
    val locked = context.getSystemService(KeyguardManager::class.java)?.isKeyguardLocked == true
    if (charging && locked &&
        context.getSharedPreferences("comet_aod", Context.MODE_PRIVATE).getBoolean("on_charge", true)
    ) {
        runCatching {
            context.startActivity(
                Intent(context, AodActivity::class.java)
                    .putExtra("charge", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
