/*
 * Settles the drawer after a drag. It clears the drag offset, snaps progress to the start value
 * and springs it fully open or fully shut.
 */
package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal suspend fun animateDrawer(
    drawerDragPx: MutableFloatState,
    drawerProgress: Animatable<Float, AnimationVector1D>,
    start: Float,
    open: Boolean,
    haptics: HapticFeedback,
    vy: Float,
    screenHeightPx: Float,
    showDrawer: MutableState<Boolean>,
) {
    drawerDragPx.floatValue = 0f
    drawerProgress.snapTo(start)
    if (open) {
        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        // Opening shows the drawer and gives haptic feedback before the spring starts; closing
        // leaves showDrawer unchanged.
        showDrawer.value = true
    }
    // The initial velocity is -vy divided by screen height, so an upward fling raises progress;
    // for example, vy -1900 on a 1900 px screen gives 1.
    drawerProgress.animateTo(
        if (open) 1f else 0f,
        spring(dampingRatio = 1f, stiffness = 380f),
        -vy / screenHeightPx,
    )
}
