/*
 * The new mode comes from torchState alone, not from the camera.
 */
package com.syrilix.ui.components

import android.hardware.camera2.CameraManager
import androidx.compose.runtime.MutableState

/** Flips the torch to the opposite of its current state. */
class ExtraWidgetsKtExternalSyntheticLambda29(
    val cameraManager: CameraManager?,
    val cameraId: String?,
    val torchState: MutableState<Boolean>,
    val classId: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            0 -> {
                runCatching {
                    // A null manager or id makes !! throw inside runCatching, so the call silently
                    // does nothing.
                    cameraManager!!.setTorchMode(cameraId!!, !torchState.value)
                }
            }
            else -> {
                // Checks for nulls up front instead, skipping the call with the same outcome.
                if (cameraManager != null && cameraId != null) {
                    runCatching {
                        cameraManager?.setTorchMode(cameraId!!, !torchState.value)
                    }
                }
            }
        }
    }
}
