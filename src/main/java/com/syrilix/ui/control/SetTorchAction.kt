/*
 * Binds the camera, the torch limits and the states, so a slider value can go straight to setTorch
 * as a (Float) -> Unit.
 */
package com.syrilix.ui.control

import android.hardware.camera2.CameraManager

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

class SetTorchAction(
    val cameraManager: CameraManager,
    val cameraId: String?,
    val maxLevel: Int,
    val torchLevel: MutableFloatState,
    val torchState: MutableIntState,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        setTorch(cameraManager, cameraId, maxLevel, torchLevel, torchState, value)
    }
}
