/*
 * Starts an unlock from the lock screen. When the screen is secure and biometrics report ready, it
 * finds the hosting Activity and shows a system BiometricPrompt. The prompt is wired to two
 * actions: success runs the finish-unlock action, while the negative button or the auth callback's
 * fallback opens the PIN pad. Any failure to build or show the prompt, or a missing Activity,
 * falls back to the PIN pad. When biometrics are not ready the secure screen opens the PIN pad
 * directly, and an unsecured screen launches lockScreenFinishUnlock.
 */
package com.syrilix.ui.lock

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.syrilix.aod.AodActivityApiCompat
import com.syrilix.media.LockNotif
import com.syrilix.model.LauncherSettings
import com.syrilix.util.LauncherUtilsApiCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts unlocking. A secured lock screen first tries the fingerprint prompt and falls back to the PIN pad;
 * an unsecured one unlocks directly.
 */
class LockScreenUnlockRequest(
    private val secure: Boolean,
    private val context: Context,
    private val italian: Boolean,
    private val scope: CoroutineScope,
    private val feedback: HapticFeedback,
    private val onUnlock: () -> Unit,
    private val settings: LauncherSettings,
    private val unlockFade: Animatable<Float, AnimationVector1D>,
    private val onUnlockEnd: () -> Unit,
    private val dragOffset: Animatable<Float, AnimationVector1D>,
    private val unlockScale: Animatable<Float, AnimationVector1D>,
    private val pinReveal: Animatable<Float, AnimationVector1D>,
    private val screenHeight: Float,
    private val unlockingState: MutableState<Boolean>,
    private val pendingNotif: MutableState<LockNotif?>,
    private val pinOpen: MutableState<Stage>,
    private val pinCode: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        if (secure) {
            // Readiness is false below API 29, when there is no BiometricManager, or when the
            // check throws; otherwise it holds only when the status equals 0, BiometricManager's
            // success code.
            val biometricReady = runCatching {
                val sdk = Build.VERSION.SDK_INT
                if (sdk < 29) return@runCatching false
                val manager = context.getSystemService(BiometricManager::class.java) ?: return@runCatching false
                // API 30 and later go through the compat helper; API 29 uses the plain
                // canAuthenticate call.
                val status = if (sdk >= 30) AodActivityApiCompat.canAuthenticate(manager) else manager.canAuthenticate()
                status == 0
            }.getOrDefault(false)
            if (biometricReady) {
                // Both actions are built up front so the prompt's button and callback share the
                // same instances.
                val finishUnlock = LockScreenFinishUnlockAction(scope, feedback, onUnlock, settings, unlockFade, context,
                    onUnlockEnd, dragOffset, unlockScale, pinReveal, screenHeight, unlockingState, pendingNotif)
                val openPin = LockScreenPinOrIslandAction(scope, pinOpen, pinCode, dragOffset, pinReveal, screenHeight)
                // The prompt needs the activity behind any context wrappers.
                var current: Context = context
                var host: Activity? = null
                // The loop walks baseContext links and stops at the first Activity or at a context
                // that is not a ContextWrapper, leaving host null in the second case.
                while (true) {
                    if (current is Activity) {
                        host = current
                        break
                    }
                    if (current !is ContextWrapper) {
                        break
                    }
                    current = current.baseContext
                }
                val activity = host
                val sdk = Build.VERSION.SDK_INT
                if (sdk >= 29 && activity != null) {
                    // Any exception from building the prompt or calling authenticate is caught
                    // here and turned into the PIN fallback below.
                    val failure = runCatching {
                        val mainExecutor = activity.mainExecutor
                        val builder = BiometricPrompt.Builder(activity)
                            .setTitle(if (italian) "Sblocca Comet" else "Unlock Comet")
                            .setSubtitle(if (italian) "Usa l'impronta" else "Use your fingerprint")
                            .setNegativeButton(if (italian) "Usa il codice" else "Use passcode", mainExecutor,
                                DialogClickListener(openPin))
                        if (sdk >= 30) {
                            AodActivityApiCompat.configureApi30(builder)
                        }
                        if (sdk >= 29) {
                            LauncherUtilsApiCompat.configureApi29(builder)
                        }
                        // The CancellationSignal is not kept, so nothing in this class cancels the
                        // prompt afterwards.
                        builder.build().authenticate(CancellationSignal(), mainExecutor,
                            CometBiometricAuthCallback(finishUnlock, openPin))
                    }.exceptionOrNull()
                    if (failure != null) {
                        openPin.invoke()
                    }
                    // Once the prompt is shown, the outcome belongs to the callbacks, so the
                    // direct paths below must not also run.
                    return
                }
                // Reached when biometrics are ready but no Activity was found.
                openPin.invoke()
                return
            }
        }
        // Reached when the screen is secure but biometrics are not ready, or when the screen is
        // not secure.
        if (secure) {
            openPin(scope, pinOpen, pinCode, dragOffset, pinReveal, screenHeight)
        } else {
            scope.launch { lockScreenFinishUnlock(scope, feedback, onUnlock, settings, unlockFade, context, onUnlockEnd, dragOffset,
                unlockScale, pinReveal, screenHeight, unlockingState, pendingNotif) }
        }
    }
}
