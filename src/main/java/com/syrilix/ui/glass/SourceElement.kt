package com.syrilix.ui.glass

import androidx.compose.ui.node.ModifierNodeElement

/**
 * Marks the node whose drawing is recorded into the [GlassState]'s layer.
 */
internal data class SourceElement(val state: GlassState) : ModifierNodeElement<SourceNode>() {
    override fun create() = SourceNode(state)
    /**
     * A new state moves the layer publication instead of recreating the node.
     */
    override fun update(node: SourceNode) = node.switchTo(state)
}
