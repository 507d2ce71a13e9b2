/*
 * Binds a GlassState to a LiquidSourceNode and compares states only by identity, so a new state
 * object with identical contents still counts as a change. Every update invalidates draw, even
 * when the state is unchanged.
 */
package com.syrilix.ui.glass

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.requireGraphicsContext

internal class LiquidSourceElement(val state: GlassState) : ModifierNodeElement<LiquidSourceNode>() {
    override fun create() = LiquidSourceNode().also { it.state = state }

    override fun update(node: LiquidSourceNode) {
        if (state !== node.state) {
            if (node.isAttached) {
                // Release the old state and make sure the new one has a layer to record into.
                node.release(node.state)
                // A layer is created only when the state has none, and ownsLayer is set only for a
                // layer created here.
                if (state.layer == null) {
                    state.layer = node.requireGraphicsContext().createGraphicsLayer()
                    state.ownsLayer = true
                }
            }
            node.state = state
        }
        node.invalidateDraw()
    }

    override fun equals(other: Any?) = other is LiquidSourceElement && other.state === state
    override fun hashCode() = System.identityHashCode(state)
}
