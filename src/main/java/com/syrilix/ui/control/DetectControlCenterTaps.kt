/*
 * Installs tap detection on this pointer input, with VolumeKeysAction(25) handling each tap.
 */
package com.syrilix.ui.control

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import com.syrilix.data.VolumeKeysAction

internal suspend fun PointerInputScope.detectControlCenterTaps() {
    detectTapGestures(onTap = VolumeKeysAction(25))
}
