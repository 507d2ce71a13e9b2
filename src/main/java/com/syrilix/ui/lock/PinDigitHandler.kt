/*
 * Collects PIN digits one call at a time, and when the entered PIN reaches settings.lockPinLength
 * it hashes the PIN and compares the result with settings.lockPinHash. A match launches
 * lockScreenFinishUnlock with the held animations and callbacks. A mismatch launches
 * playDigitShake with the shake animation and the pin state.
 */
package com.syrilix.ui.lock

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.Density
import com.syrilix.media.LockNotif
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.security.MessageDigest

// Appends a digit to the PIN and, once it is complete, checks it against the stored hash.
internal class PinDigitHandler(
    private val settings: LauncherSettings, private val haptics: HapticFeedback,
    private val scope: CoroutineScope, private val pin: MutableState<String>,
    private val onUnlocking: () -> Unit,
    private val reveal: Animatable<Float, AnimationVector1D>, private val ctx: Context,
    private val onUnlock: () -> Unit,
    private val padIn: Animatable<Float, AnimationVector1D>,
    private val vanish: Animatable<Float, AnimationVector1D>,
    private val drag: Animatable<Float, AnimationVector1D>,
    private val screenH: Float,
    private val torch: MutableState<Boolean>,
    private val pendingNotif: MutableState<LockNotif?>,
    private val density: Density,
    private val shake: Animatable<Float, AnimationVector1D>,
) : (Int) -> Unit {
    override fun invoke(digit: Int) {
        // Once the PIN is full, further digits are ignored; with a length of 4, a fifth tap
        // changes nothing.
        if (pin.value.length < settings.lockPinLength) {
            pin.value = pin.value + digit
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            // Checked only when the last digit lands, so each complete PIN is hashed once.
            if (pin.value.length == settings.lockPinLength) {
                val entered = pin.value
                // The digest covers the entered PIN behind a fixed prefix; each byte becomes two
                // lowercase hex characters, giving 64 characters that must equal the stored hash
                // exactly.
                val hash = MessageDigest.getInstance("SHA-256")
                    .digest(("comet-lock:$entered").toByteArray()).joinToString("") { "%02x".format(it) }
                if (hash == settings.lockPinHash) {
                    scope.launch {
                        lockScreenFinishUnlock(
                            scope, haptics, onUnlocking, settings, reveal, ctx, onUnlock, padIn,
                            vanish, drag, screenH, torch, pendingNotif
                        )
                    }
                } else {
                    scope.launch {
                        playDigitShake(haptics, density, shake, pin)
                    }
                }
            }
        }
    }
}
