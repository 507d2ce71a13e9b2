package com.syrilix.ui.island

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Pointer-input sub-lambda extracted from CtlButton: the tap detector
 * with watch-style press feel.
 */
internal suspend fun PointerInputScope.ctlButtonGestures(
    scope: CoroutineScope, s: Animatable<Float, AnimationVector1D>,
    onClick: () -> Unit
) {
    // Both animations are launched, not awaited, so the press handler reaches tryAwaitRelease at
    // once; the release animation runs whether the gesture ends or is cancelled.
    detectTapGestures(
        // Watch-press sensation: squash on touch-down, spring back on
        // release/cancel.
        onPress = {
            scope.launch { ctlButtonPressDown(s) }
            tryAwaitRelease()
            scope.launch { ctlButtonRelease(s) }
        },
        onTap = { onClick() })
}
