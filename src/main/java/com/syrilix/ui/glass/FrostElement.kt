/*
 * Carries the four drawing settings for the wallpaper frost pane. create builds a fresh FrostNode
 * from them, and update writes them into the node Compose keeps, then redraws it. equals and
 * hashCode decide whether a recomposed element counts as changed.
 */
package com.syrilix.ui.glass

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateDraw

/** Element behind [wallpaperFrost]; [update] copies its fields into the existing [FrostNode]. */
internal class FrostElement(
    val heavy: Boolean,
    val alpha: Float,
    val tint: Color,
    val fallback: Color,
) : ModifierNodeElement<FrostNode>() {
    override fun create() = FrostNode().also {
        it.heavy = heavy; it.alpha = alpha; it.tint = tint; it.fallback = fallback
    }
    override fun update(node: FrostNode) {
        node.heavy = heavy; node.alpha = alpha; node.tint = tint; node.fallback = fallback
        node.invalidateDraw() // redraw with the new fields
    }
    /**
     * alpha is compared with compareTo, so NaN equals NaN and 0f differs from -0f. This matches
     * the Float hashCode used below.
     */
    override fun equals(other: Any?): Boolean = other is FrostElement &&
        heavy == other.heavy && alpha.compareTo(other.alpha) == 0 &&
        tint == other.tint && fallback == other.fallback
    override fun hashCode(): Int {
        var r = heavy.hashCode()
        r = 31 * r + alpha.hashCode()
        r = 31 * r + tint.hashCode()
        r = 31 * r + fallback.hashCode()
        return r
    }
    override fun toString(): String =
        "FrostElement(heavy=$heavy, alpha=$alpha, tint=" +
            tint.toString() + ", fallback=" + fallback.toString() + ")"
}
