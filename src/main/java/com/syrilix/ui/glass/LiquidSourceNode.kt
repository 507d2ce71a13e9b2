package com.syrilix.ui.glass

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.node.requireDensity
import androidx.compose.ui.node.requireGraphicsContext
import androidx.compose.ui.unit.toIntSize

/** Records this subtree into the state's source layer after drawing it. It does not auto-invalidate,
 * so it redraws only when something invalidates it. */
class LiquidSourceNode : Modifier.Node(), DrawModifierNode, GlobalPositionAwareModifierNode {
    lateinit var state: GlassState

    override val shouldAutoInvalidate: Boolean
        get() = false

    override fun onAttach() {
        // A layer that is already set is reused and left unowned; only a layer created here is
        // marked for release.
        if (state.layer == null) {
            val layer: GraphicsLayer = requireGraphicsContext()
                .createGraphicsLayer()
            state.layer = layer
            state.ownsLayer = true
        }
    }

    override fun onDetach() {
        // Frees the layer this node created so it does not outlive the node.
        release(state)
    }

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        // Coordinates are stored only while attached.
        if (coordinates.isAttached) {
            state.sourceCoords = coordinates
        }
    }

    // A failure while recording into the layer is reported instead of being thrown out of the draw pass.
    override fun ContentDrawScope.draw() {
        // Content is drawn first, so the subtree shows even with no layer or a failed recording.
        drawContent()
        val gl = state.layer
        if (gl == null) {
            return
        }
        try {
            val density = requireDensity()
            // Re-recorded on every draw at the canvas size.
            gl.record(size.toIntSize()) {
                drawContext.density = density
                this@draw.drawContent()
            }
        } catch (e: Throwable) {
            GlassEngine.report(e)
        }
    }

    /** Frees the owned layer and clears the source coordinates. */
    fun release(state: GlassState) {
        // Cleared even when the layer is not owned.
        state.sourceCoords = null
        if (state.ownsLayer) {
            val ly = state.layer
            if (ly != null) {
                runCatching {
                    requireGraphicsContext().releaseGraphicsLayer(ly)
                }
            }
            state.layer = null
            state.ownsLayer = false
        }
    }
}
