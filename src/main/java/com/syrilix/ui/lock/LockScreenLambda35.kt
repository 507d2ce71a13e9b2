/*
 * Builds a Compose DisposableEffect body that registers a receiver for the screen-off broadcast
 * when the effect starts and unregisters it when the effect is disposed. The receiver is given the
 * coroutine scope, animatables and states passed in here, so it can act on the lock screen's
 * animations and stage.
 */
package com.syrilix.ui.lock

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Registers a screen-off receiver for as long as the effect is active. */
class LockScreenLambda35(private val scope: CoroutineScope, private val r: Animatable<Float, AnimationVector1D>, private val buf: Animatable<Float, AnimationVector1D>, private val floatPhase: Animatable<Float, AnimationVector1D>, private val floatSway: Animatable<Float, AnimationVector1D>, private val drag: MutableState<String>, private val releasing: MutableState<Stage>, private val rotEnergy: MutableState<Boolean>, private val ctx: Context) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult {
        val receiver: BroadcastReceiver = ScreenOffReceiver(scope, r, buf, floatPhase, floatSway, drag, releasing, rotEnergy)
        val filter = android.content.IntentFilter("android.intent.action.SCREEN_OFF")
        // Registration errors are swallowed by runCatching, so a failed registration leaves the
        // effect in place without a receiver instead of crashing composition.
        runCatching { if (android.os.Build.VERSION.SDK_INT >= 33) ctx.registerReceiver(receiver, filter, 4) else @Suppress("UnspecifiedRegisterReceiverFlag") ctx.registerReceiver(receiver, filter) }
        // Unregistering is also wrapped, because unregisterReceiver throws if the receiver was
        // never registered.
        return effectScope.onDispose { runCatching { ctx.unregisterReceiver(receiver) } }
    }
}
