/*
 * Applies one frame of a one-shot tile animation to a graphics layer, picked by the Anim value for
 * a progress fraction; the fly case also uses a travel distance and the spin case a direction.
 */
package com.syrilix.ui.control

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import kotlin.math.PI
import kotlin.math.sin

internal class AnimatedLayerAction(private val fraction: Float, private val anim: Anim, private val forward: Boolean, private val distance: Float) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        val progress = fraction
        // At 1 or above nothing is set, so the layer keeps whatever values it already has.
        if (progress >= 1f) return
        when (anim) {
            Anim.Pulse -> {
                val arc = sin(PI.toFloat() * progress)
                // At progress 0.5 the scale is 1 + 0.85 × 0.28 = 1.238.
                graphicsLayer.scaleX = 1f + (1f - progress * 0.3f) * (arc * 0.28f)
                graphicsLayer.scaleY = graphicsLayer.scaleX
            }
            Anim.Ring -> {
                graphicsLayer.transformOrigin = TransformOrigin(0.5f, 0.1f)
                // Makes three full swings about a point near the top centre, fading from 22
                // degrees to zero.
                graphicsLayer.rotationZ = (1f - progress) * (sin(PI.toFloat() * progress * 6f) * 22f)
            }
            Anim.Spin -> {
                val direction = if (forward) 1f else -1f
                // Quadratic ease-out: at 0.5 the turn is 0.75 × 360 = 270 degrees.
                graphicsLayer.rotationZ = direction * 360f * (1f - (1f - progress) * (1f - progress))
                val pulse = 1f + sin(progress * PI.toFloat()) * 0.18f
                graphicsLayer.scaleX = pulse
                graphicsLayer.scaleY = pulse
            }
            Anim.Fly -> {
                val move = distance
                if (progress < 0.5f) {
                    val p = progress * 2f
                    graphicsLayer.translationX = move * p
                    graphicsLayer.alpha = 1f - p
                } else {
                    val p = (progress - 0.5f) * 2f
                    // Re-enters from the other side: at 0.75 it sits at -distance / 2 with alpha
                    // 0.5.
                    graphicsLayer.translationX = -(1f - progress) * 2f * move
                    graphicsLayer.alpha = p
                }
            }
        }
    }
}
