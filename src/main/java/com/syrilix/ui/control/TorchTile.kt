/*
 * Shows a torch tile whose icon, label and highlight all follow torch.value, and whose click
 * passes the torch state, step counter, level and camera to toggleTorch.
 */
package com.syrilix.ui.control

import android.hardware.camera2.CameraManager
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.FlashlightOff
import androidx.compose.material.icons.rounded.FlashlightOn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.syrilix.ui.components.toggleTorch
import com.syrilix.ui.components.tr

@Composable
internal fun RowScope.TorchTile(cam: CameraManager, torch: MutableState<Boolean>, language: String, lastTorchStep: MutableIntState, torchLevel: MutableFloatState, camId: String, torchMax: Int) {
    // Reading torch.value in these arguments makes the tile recompose when that state changes, so
    // icon, label and highlight switch together; the click lambda captures the same state holders.
    BigButton(
        icon = if (torch.value) Icons.Rounded.FlashlightOn else Icons.Rounded.FlashlightOff,
        label = if (torch.value) tr(language, "On", "Accesa", "Encendida", "Allumée", "An") else tr(language, "Off", "Spenta", "Apagada", "Éteinte", "Aus"),
        glassActive = torch.value,
        iconTone = Color(0xFF0A84FF),
        onClick = { toggleTorch(lastTorchStep, torch, torchLevel, cam, camId, torchMax) },
    )
}
