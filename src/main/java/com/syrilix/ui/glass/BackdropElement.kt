package com.syrilix.ui.glass

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateDraw

/** The bridge between Compose and the draw node; supplies shared state + style. */
internal data class BackdropElement(
    val state: GlassState,
    val style: GlassStyle,
) : ModifierNodeElement<BackdropNode>() {
    /**
     * A new node is created only on first attach. Later changes go through update, so the node
     * survives.
     */
    override fun create() = BackdropNode(state, style)

    override fun update(node: BackdropNode) {
        // Swapping in new state or style can change the drawn output, so a redraw is forced right
        // after.
        node.state = state
        node.style = style
        node.invalidateDraw()
    }
}
