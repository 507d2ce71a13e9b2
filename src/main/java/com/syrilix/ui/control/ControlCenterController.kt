package com.syrilix.ui.control

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring

/**
 * Owns the open/close animation of the control-center sheet.
 */
class ControlCenterController {
    /**
     * openAndClose snaps this straight to 0 without animating.
     */
    val progress = Animatable(0f)   // 0 hidden .. 1 shown

    /**
     * Damping 0.82 lets the sheet overshoot 1 slightly before settling.
     */
    suspend fun open() = progress.animateTo(
        1f, spring(dampingRatio = 0.82f, stiffness = 320f), initialVelocity = 0f)

    suspend fun close() = progress.animateTo(0f,
        animationSpec = spring(dampingRatio = 1f, stiffness = 420f), initialVelocity = 0f)   // critically damped: no overshoot
}
