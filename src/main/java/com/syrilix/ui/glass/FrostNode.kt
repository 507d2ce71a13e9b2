package com.syrilix.ui.glass

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.unit.toSize

class FrostNode : Modifier.Node(), DrawModifierNode, GlobalPositionAwareModifierNode {
    var heavy: Boolean = false
    var alpha: Float = 1f
    var tint: Color = Color.Transparent
    var fallback: Color = Color.Transparent

    /** Pane origin and root size in root coordinates, captured by [onGloballyPositioned]
     *  and read at draw time. */
    var pos: Offset = Offset.Zero // root-space topLeft; (0,0) until first position
    var root: Size = Size.Zero    // root-space extent; zero ⇒ not laid out yet

    override fun ContentDrawScope.draw() {
        // With no blurred bitmap, or with a zero root size before the first positioning, the
        // fallback fill is drawn instead.
        val src = if (heavy) WallpaperBlur.heavy else WallpaperBlur.light
        val w = root.width
        val h = root.height
        if (src != null && w > 0f && h > 0f) {
            // Zero alpha draws no wallpaper, and the fallback is skipped as well.
            if (alpha > 0f) {
                // Scale the blurred source to cover the root, centred, then shift it by the
                // pane's root offset so the pane shows its own slice.
                val iw = src.width.toFloat()
                val ih = src.height.toFloat()
                // The cover scale fills both root axes. Example: root 1080×2400 and image
                // 1440×2560 give s = max(0.75, 0.9375) = 0.9375, scaled size 1350×2400, ox 135 and
                // oy 0.
                val s = maxOf(w / iw, h / ih)
                val ox = (iw * s - w) / 2f // crop margin, split symmetrically
                val oy = (ih * s - h) / 2f
                // A pane at root y = 600 shifts the image up by 600, so its top shows root row
                // 600.
                val tx = -pos.x - ox
                val ty = -pos.y - oy
                // Limits the drawn image to this pane's own bounds.
                clipRect {
                    translate(tx, ty) {
                        scale(s, pivot = Offset.Zero) {
                            drawImage(
                                image = src,
                                alpha = alpha.coerceIn(0f, 1f),
                            )
                        }
                    }
                }
            }
        } else if (fallback.alpha > 0f) {
            drawRect(fallback)
        }
        // The tint sits over the frost or fallback, and the content is drawn over everything.
        if (tint.alpha > 0f) drawRect(tint)
        drawContent()
    }

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        // If a coordinate query throws, the previous position and size are kept.
        val p = runCatching { coordinates.localToRoot(Offset.Zero) }.getOrDefault(pos)
        val s = runCatching { coordinates.findRootCoordinates().size.toSize() }.getOrDefault(root)
        // Draw is invalidated only on an actual change, so an unchanged layout pass costs no
        // redraw.
        if (p != pos || s != root) {
            pos = p
            root = s
            invalidateDraw() // the crop depends on pos/root, which aren't snapshot state
        }
    }
}
