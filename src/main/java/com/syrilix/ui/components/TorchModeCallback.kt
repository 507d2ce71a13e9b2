package com.syrilix.ui.components

import android.hardware.camera2.CameraManager
import androidx.compose.runtime.MutableState

/** Mirrors the system's torch state for [targetCameraId] into [on], so the toggle stays correct
 *  when the torch is switched elsewhere. */
internal class TorchModeCallback(
    private val targetCameraId: String?,
    private val on: MutableState<Boolean>
) : CameraManager.TorchCallback() {
    override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
        // The callback fires for every camera, so other ids are ignored. A null target never
        // matches.
        if (cameraId == targetCameraId) on.value = enabled
    }
}
