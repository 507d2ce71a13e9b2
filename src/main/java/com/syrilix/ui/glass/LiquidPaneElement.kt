/*
 * Feeds a GlassState, Shape and LiquidSpec into a LiquidPaneNode: create builds one, and update
 * overwrites all three on the existing node and schedules a redraw.
 */
package com.syrilix.ui.glass

import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateDraw

internal class LiquidPaneElement(
    val state: GlassState,
    val shape: Shape,
    val spec: LiquidSpec,
) : ModifierNodeElement<LiquidPaneNode>() {
    override fun create() = LiquidPaneNode(state, shape, spec)
    override fun update(node: LiquidPaneNode) {
        node.state = state; node.shape = shape; node.spec = spec
        node.invalidateDraw()
    }
    /**
     * The state matches by identity, while shape and spec match by equals; hashCode mixes the same
     * three values.
     */
    override fun equals(other: Any?) =
        other is LiquidPaneElement && other.state === state && other.shape == shape && other.spec == spec
    override fun hashCode() = 31 * (31 * System.identityHashCode(state) + shape.hashCode()) + spec.hashCode()
}
