/*
 * Returns the drawer to closed. It clears the drag offset, snaps progress to start, then springs
 * it to 0 with no initial velocity.
 */
package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableFloatState

internal suspend fun resetDrawer(
    drawerDragPx: MutableFloatState,
    drawerProgress: Animatable<Float, AnimationVector1D>,
    start: Float,
) {
    drawerDragPx.floatValue = 0f
    drawerProgress.snapTo(start)
    drawerProgress.animateTo(0f, spring(dampingRatio = 1f, stiffness = 380f))
}
