package com.syrilix.ui.glass

import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsContext
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.platform.LocalGraphicsContext

/** Records the modified node's content into a GraphicsLayer published on [state]. */
internal class SourceNode(var state: GlassState) : Modifier.Node(),
    DrawModifierNode, CompositionLocalConsumerModifierNode, GlobalPositionAwareModifierNode {

    private var gc: GraphicsContext? = null
    private var layer: GraphicsLayer? = null

    /**
     * A fresh layer per attach, published immediately so readers of state can sample it.
     */
    override fun onAttach() {
        val ctx = currentValueOf(LocalGraphicsContext)
        gc = ctx
        val l = ctx.createGraphicsLayer()
        layer = l
        state.layer = l
    }

    override fun onDetach() {
        val l = layer
        if (l != null) {
            // only clear the state's layer if it is still ours
            if (state.layer === l) state.layer = null
            runCatching { gc?.releaseGraphicsLayer(l) }   // release failures are ignored
        }
        layer = null
        gc = null
        // Cleared so nothing uses coordinates of a detached node.
        state.sourceCoords = null
    }

    /** The modifier's state changed — move the layer publication to the new state. */
    fun switchTo(s: GlassState) {
        if (s === state) return
        // Clear the old state only if it still holds our layer, matching onDetach.
        if (state.layer === layer) state.layer = null
        state.sourceCoords = null
        state = s
        s.layer = layer
        // Redraw so the layer is re-recorded for the new state.
        invalidateDraw()
    }

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        state.sourceCoords = coordinates
        // Bumps frame on every positioning. The read is unobserved, so this callback doesn't
        // subscribe to its own counter.
        Snapshot.withoutReadObservation {
            state.frame = state.frame + 1
        }
    }

    override fun ContentDrawScope.draw() {
        val l = layer
        if (l == null) {           // no layer yet: draw the content directly
            drawContent()
            return
        }
        // Content is recorded into the published layer and then drawn from it, so the screen and
        // state.layer show the same picture.
        l.record { this@draw.drawContent() }
        drawLayer(l)
    }
}
