/*
 * Applies one of three layer transforms, chosen by classId, reading the animatable and the state
 * afresh each time the block runs.
 */
package com.syrilix.ui.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsLayerBlock(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val state: androidx.compose.runtime.State<Float>,
    private val classId: Int,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        if (classId != 0) {
            if (classId != 1) {
                // Lift 1 gives scale 0.94, an 11 dp downward shift, and alpha at 72% of the
                // animatable, clamped to 0..1.
                val lift = state.value
                val scale = (1f - lift * 0.06f)
                scope.scaleX = scale
                scope.scaleY = scale
                scope.translationY = scope.density.let { density ->
                    density * 11 * lift
                }
                val falloff = (1f - lift * 0.28f)
                scope.alpha = (animatable.value * falloff).coerceIn(0f, 1f)
            } else {
                // classId 1 only fades, with alpha as the product of both values.
                scope.alpha = state.value * animatable.value
            }
            return
        }
        // classId 0 scales uniformly by the animatable and takes alpha straight from the state.
        val entrance = animatable.value
        scope.alpha = state.value
        scope.scaleX = entrance
        scope.scaleY = entrance
    }
}
