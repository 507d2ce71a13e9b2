package com.syrilix.ui.glass

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.GraphicsContext
import androidx.compose.ui.graphics.RenderEffect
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
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.ceil

/**
 * Draws a blurred (and optionally lens-warped) copy of the shared backdrop layer behind
 * the node's content, clipped to the node's bounds, then the tint and the content on top.
 *
 * Falls back to a flat fill when the effects can't run.
 * Transform-aware (follows scale/animations) via the backdrop-local↔local scale estimate.
 */
internal class BackdropNode(
    var state: GlassState,
    var style: GlassStyle,
) : Modifier.Node(), DrawModifierNode, CompositionLocalConsumerModifierNode,
    GlobalPositionAwareModifierNode {

    private var gc: GraphicsContext? = null
    private var layer: GraphicsLayer? = null
    private var coords: LayoutCoordinates? = null

    // Backdrop offset used for the last blurred frame.
    private var lastOffset: Offset = Offset.Unspecified

    private var fx: RenderEffect? = null
    private var fxKey: FxKey? = null

    override fun onAttach() {
        gc = currentValueOf(LocalGraphicsContext)
        // This layer is released in onDetach, so one layer exists per attachment.
        layer = gc!!.createGraphicsLayer()
    }

    override fun onDetach() {
        // A failing release must not stop the remaining fields from being cleared.
        layer?.let { l -> runCatching { gc?.releaseGraphicsLayer(l) } }
        layer = null
        gc = null
        coords = null
        fx = null
        fxKey = null
    }

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        coords = coordinates
        // Redraw only when the backdrop's position relative to us changed.
        val pos = offset()
        // A null position also invalidates. The next draw then retries once both coordinates are
        // attached.
        if (pos == null || pos != lastOffset) invalidateDraw()
    }

    /** Backdrop top-left in our local space, or null until both are placed. */
    private fun offset(): Offset? {
        val me = coords ?: return null
        val bd = state.sourceCoords ?: return null
        if (!me.isAttached || !bd.isAttached) return null
        // Returns null when localPositionOf throws, for example if the coordinates cannot be
        // related.
        return runCatching { me.localPositionOf(bd, Offset.Zero) }.getOrNull()
    }

    /** Backdrop-local→local scale, estimated live so the glass follows parent transforms. */
    private fun sourceScale(origin: Offset): Offset {
        val me = coords ?: return Offset(1f, 1f)
        val bd = state.sourceCoords ?: return Offset(1f, 1f)
        // Scale is measured over 100 px. Origin (10,10) and far (60,60) give a scale of 0.5 on
        // each axis.
        val far = runCatching { me.localPositionOf(bd, Offset(100f, 100f)) }.getOrNull() ?: return Offset(1f, 1f)
        val sx = (far.x - origin.x) / 100f
        val sy = (far.y - origin.y) / 100f
        // Scales outside 0.2 to 5, including flipped or collapsed ones, fall back to 1.
        return if (sx > 0.2f && sx < 5f && sy > 0.2f && sy < 5f) Offset(sx, sy)
            else Offset(1f, 1f)
    }

    override fun ContentDrawScope.draw() {
        state.frame // read so frame changes trigger a redraw
        val s = style
        val backdrop = state.layer
        val gfx = layer
        val origin = offset()
        val w = size.width
        val h = size.height
        val hasMap = s.heightMap != null

        // Base fill, skipped when a height map is set.
        if (s.backgroundColor.alpha > 0f && !hasMap) drawRect(s.backgroundColor)

        // A height map needs the lens; without it (or before layout) only the content is drawn.
        if (hasMap && (backdrop == null || gfx == null || origin == null || w < 1f || h < 1f ||
                !glassLensSupported)
        ) {
            drawContent()
            return
        }

        if (backdrop != null && gfx != null && origin != null && !(w < 1f) && !(h < 1f) &&
            glassBlurSupported
        ) {
            // Recording the offset lets onGloballyPositioned skip redundant redraws when nothing
            // moved.
            lastOffset = origin
            val blurPx = s.blurRadius.toPx().coerceAtLeast(0f)
            // A blur of 12.3 px gives a 13 px margin, so the captured slice is 26 px wider and
            // taller than the node.
            val margin = ceil(blurPx).toInt()
            val dw = ceil(w).toInt()
            val dh = ceil(h).toInt()
            val key = FxKey(dw + margin * 2, dh + margin * 2, margin.toFloat(), blurPx, s.saturation,
                s.cornerRadius.toPx(), s.lens, w, h, density, s.glare, s.dispersion, s.heightMap, s.body)
            // The effect is rebuilt only when the key differs from the cached one.
            if (key != fxKey) {
                fxKey = key
                // If building fails, fx stays null and the slice is drawn without effects.
                fx = runCatching { Effects.build(key) }.getOrNull()
            }
            // Capture a margin-grown slice at the same origin/scale; the blur eats the rim,
            // then we clip back to the card.
            gfx.topLeft = IntOffset(-margin, -margin)
            gfx.renderEffect = fx
            val ratio = sourceScale(origin)
            // Together with topLeft at -margin, layer pixel (margin, margin) lands on this node's
            // origin.
            gfx.record(this, layoutDirection, IntSize(dw + margin * 2, dh + margin * 2)) {
                val dx = origin.x + margin
                val dy = origin.y + margin
                drawContext.transform.translate(dx, dy)
                try {
                    // An exact scale of 1 skips the save, scale and restore.
                    if (ratio.x == 1f && ratio.y == 1f) {
                        drawLayer(backdrop)
                    } else {
                        // Scale the backdrop into local space around the origin.
                        val c = Offset.Zero
                        val savedSize = drawContext.size
                        drawContext.canvas.save()
                        try {
                            drawContext.transform.scale(ratio.x, ratio.y, c)
                            drawLayer(backdrop)
                        } finally {
                            drawContext.canvas.restore()
                            // Size is restored alongside the canvas so later draws keep this
                            // node's size.
                            drawContext.size = savedSize
                        }
                    }
                } finally {
                    // Undone in finally so the transform stays balanced even if drawLayer throws.
                    drawContext.transform.translate(-dx, -dy)
                }
            }
            val savedSize = drawContext.size
            drawContext.canvas.save()
            try {
                // Clips off the blurred margin so nothing spills past the node's bounds.
                drawContext.transform.clipRect(0f, 0f, w, h, ClipOp.Intersect)
                drawLayer(gfx)
            } finally {
                drawContext.canvas.restore()
                drawContext.size = savedSize
            }
            // With a height map the flat tint is skipped.
            if (!hasMap) s.tint?.let { drawRect(it.color) }
            drawContent()
        } else {
            // Fallback: flat fill plus tint.
            drawRect(s.fallback)
            // This branch covers unsupported blur and a missing layer or origin when no height map
            // is set.
            s.tint?.let { drawRect(it.color) }
            drawContent()
        }
    }
}
