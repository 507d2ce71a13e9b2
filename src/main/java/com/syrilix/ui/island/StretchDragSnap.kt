package com.syrilix.ui.island

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlin.jvm.internal.Ref

class StretchDragSnap(
    private val stretch: Animatable<Float, AnimationVector1D>,
    private val dy: Ref.FloatRef,
    private val d: Float
) {
    /**
     * Example: dy 200 at d 2 gives 200/320 = 0.625, clamped to 0.60; upward drags stop at -0.35.
     */
    suspend operator fun invoke() {
        // Drag distance scaled by density, clamped to the stretch range
        stretch.snapTo((dy.element / (160f * d)).coerceIn(-0.35f, 0.60f))
    }
}
