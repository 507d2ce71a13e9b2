/*
 * Ties a torch-mode callback to a Compose DisposableEffect: invoking the object builds a
 * TorchModeCallback from cameraId and torchState, registers it when both manager and id exist, and
 * returns an onDispose that unregisters that same instance. Both classId values take identical
 * steps.
 */
package com.syrilix.ui.components

import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

/** Registers a torch callback for the effect's lifetime and unregisters it on dispose. */
class ExtraWidgetsKtExternalSyntheticLambda28(
    val cameraManager: CameraManager?,
    val cameraId: String?,
    val torchState: MutableState<Boolean>,
    val classId: Int,
) : Function1<DisposableEffectScope, DisposableEffectResult> {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        when (classId) {
            0 -> {
                // A fresh callback for each effect run, captured by onDispose so the exact
                // registered instance is the one removed.
                val callback = TorchModeCallback(cameraId, torchState)
                if (cameraManager != null && cameraId != null) {
                    runCatching {
                        // The main-looper Handler delivers torch events on the main thread; a
                        // throwing registration is swallowed and the effect still returns
                        // normally.
                        cameraManager?.registerTorchCallback(callback, Handler(Looper.getMainLooper()))
                    }
                }
                return scope.onDispose {
                    cameraManager?.unregisterTorchCallback(callback)
                }
            }
            else -> {
                val callback = TorchModeCallback(cameraId, torchState)
                if (cameraManager != null && cameraId != null) {
                    runCatching {
                        cameraManager?.registerTorchCallback(callback, Handler(Looper.getMainLooper()))
                    }
                }
                return scope.onDispose {
                    cameraManager?.unregisterTorchCallback(callback)
                }
            }
        }
    }
}
