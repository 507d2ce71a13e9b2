/*
 * Captures the inputs of homePagesGraphicsLayer and applies them to a GraphicsLayerScope when
 * invoked, so the layer setup can be passed around as a plain (GraphicsLayerScope) -> Unit value.
 */
package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class HomePagesGraphicsLambda(
    private val editing: Boolean,
    private val scale: Float,
    private val widthAnim: Animatable<Float, AnimationVector1D>,
    private val heightAnim: Animatable<Float, AnimationVector1D>,
    private val dragging: Boolean,
    private val dragState: State<Boolean>,
    private val offsetX: MutableFloatState,
    private val offsetY: MutableFloatState,
    private val pressed: MutableState<Boolean>,
    private val shake: State<Float>,
    private val hovered: MutableState<Boolean>
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayerScope: GraphicsLayerScope) {
        // The Animatable and State objects are passed as holders rather than read here, so the
        // callee can read their values at invoke time. Editing, scale and dragging stay as they
        // were at construction.
        homePagesGraphicsLayer(
            editing,
            scale,
            widthAnim,
            heightAnim,
            dragging,
            dragState,
            offsetX,
            offsetY,
            pressed,
            shake,
            hovered,
            graphicsLayerScope
        )
    }
}
