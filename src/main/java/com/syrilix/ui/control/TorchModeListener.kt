package com.syrilix.ui.control

import android.hardware.camera2.CameraManager

import androidx.compose.runtime.MutableState

// Mirrors system torch mode changes into the torch state.
class TorchModeListener(private val torchOn: MutableState<Boolean>) : CameraManager.TorchCallback() {
    /**
     * cameraId is ignored, so a flash change on any camera sets torchOn.
     */
    override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
        torchOn.value = enabled
    }
}
