/*
 * Unregisters the torch listener when Compose disposes the effect that returned this object.
 */
package com.syrilix.ui.control

import androidx.compose.runtime.DisposableEffectResult

class TorchDisposer(
    private val controls: SystemControls,
    private val cb: TorchModeListener,
) : DisposableEffectResult {
    override fun dispose() {
        controls.unregisterTorch(cb)
    }
}
