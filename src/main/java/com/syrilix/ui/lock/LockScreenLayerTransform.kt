/*
 * Supplies graphicsLayer blocks for the lock layer and the layer revealed beneath it, read on
 * every draw from shared animation and drag state. Kind 0 moves the lock layer by drag plus
 * offset, fades it, scales it and rounds its bottom corners as it is pulled up. Kind 1 moves the
 * lower layer by offset less a height-normalised drag and scales it by progress. Both public
 * constructors take the same four types and differ only in argument order, which alone picks the
 * kind.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope

/** Graphics layer transforms for the lock layer (kind 0) and the layer revealed beneath it (kind 1). */
class LockScreenLayerTransform private constructor(
    private val kind: Int,
    private val offset: Animatable<Float, AnimationVector1D>,
    private val height: Float,
    private val progress: Animatable<Float, AnimationVector1D>,
    private val dragDelta: MutableFloatState
) : (GraphicsLayerScope) -> Unit {

    /**
     * Argument order (offset, height, progress, dragDelta) selects kind 0.
     */
    constructor(
        offset: Animatable<Float, AnimationVector1D>,
        height: Float,
        progress: Animatable<Float, AnimationVector1D>,
        dragDelta: MutableFloatState
    ) : this(0, offset, height, progress, dragDelta)

    /**
     * Argument order (offset, dragDelta, height, progress) selects kind 1.
     */
    constructor(
        offset: Animatable<Float, AnimationVector1D>,
        dragDelta: MutableFloatState,
        height: Float,
        progress: Animatable<Float, AnimationVector1D>
    ) : this(1, offset, height, progress, dragDelta)

    override fun invoke(scope: GraphicsLayerScope) {
        when (kind) {
            0 -> {
                scope.translationY = dragDelta.floatValue + offset.value
                // Fraction of the height the layer has been pulled up.
                val pulled = (-(dragDelta.floatValue + offset.value) / height).coerceIn(0.0f, 1.0f)
                val fade = progress.value
                // With no fade and pulled 0.3, alpha is 1 × 0.85 = 0.85; a full pull alone halves
                // it, and progress 1 hides the layer.
                scope.alpha = (1.0f - fade) * (1.0f - 0.5f * pulled)
                if (fade > 0.0f) {
                    // Progress 1 enlarges the layer by 6%.
                    val scale = fade * 0.06f + 1.0f
                    scope.scaleX = scale
                    scope.scaleY = scale
                }
                // Rounding saturates early: any pull of 1/9 of the height or more gives full 44 dp
                // corners and 28 dp shadow, and pulled 0.3 gives 2.7, clamped to 1.
                val rounding = (pulled * 9.0f).coerceIn(0.0f, 1.0f)
                if (rounding > 0.0f) {
                    val radius = scope.density * 44 * rounding
                    scope.shape = RoundedCornerShape(0.0f, 0.0f, radius, radius)
                    scope.clip = true
                    scope.shadowElevation = scope.density * 28 * rounding
                    scope.ambientShadowColor = Color.Black
                    scope.spotShadowColor = Color.Black
                } else {
                    scope.clip = false
                    scope.shadowElevation = 0.0f
                }
            }
            else -> {
                // Offset counts as a fraction of height here: offset 0.5, drag -100, height 1000
                // gives 0.6, so translationY is -600; the clamp allows 6% past each end.
                scope.translationY = -(offset.value - dragDelta.floatValue / height).coerceIn(-0.06f, 1.06f) * height
                val scale = progress.value
                scope.scaleX = scale
                scope.scaleY = scale
            }
        }
    }
}
