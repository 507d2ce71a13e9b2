/*
 * Listens for broadcasts and acts only on screen-off. It clears the PIN text, returns the stage to
 * Lock and closes the music panel, then jumps the pad, drag, shake and vanish animations to 0
 * without animating.
 */
package com.syrilix.ui.lock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Resets the lock screen to its initial state when the screen turns off.
internal class ScreenOffReceiver(
    private val scope: CoroutineScope,
    private val padIn: Animatable<Float, AnimationVector1D>,
    private val drag: Animatable<Float, AnimationVector1D>,
    private val shake: Animatable<Float, AnimationVector1D>,
    private val vanish: Animatable<Float, AnimationVector1D>,
    private val pin: MutableState<String>,
    private val stage: MutableState<Stage>,
    private val musicOpen: MutableState<Boolean>,
) : BroadcastReceiver() {
    override fun onReceive(c: Context?, i: Intent?) {
        // snapTo suspends, so the reset runs in a coroutine launched from scope; any other action
        // or a null intent does nothing.
        if (i?.action == Intent.ACTION_SCREEN_OFF) scope.launch {
            pin.value = ""; stage.value = Stage.Lock; musicOpen.value = false
            padIn.snapTo(0f); drag.snapTo(0f); shake.snapTo(0f); vanish.snapTo(0f)
        }
    }
}
