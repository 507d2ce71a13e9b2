/*
 * Draws a blurred, lens-like glass pane behind a Compose node's content. Each frame, drawGlass
 * records the backdrop into a GraphicsLayer through drawBehindPane, which paints either a still
 * image aligned to the root or a shared live layer shifted to this pane's position. It then puts a
 * platform RenderEffect on that layer, built from blur, an optional lens shader and a color tone,
 * and paints dimming, fill and rim light over it. The effect is cached and rebuilt only when an
 * 18-float key of its inputs changes. onAttach must create the layer and onGloballyPositioned must
 * supply coordinates before the backdrop can appear.
 */
package com.syrilix.ui.glass

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RenderEffect
import android.graphics.RuntimeShader
import android.graphics.Shader
import android.os.Build

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.asComposeRenderEffect
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.node.requireDensity
import androidx.compose.ui.node.requireGraphicsContext
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.toIntSize
import androidx.compose.ui.unit.toSize

import com.syrilix.data.setAmountUniform
import com.syrilix.data.setLightUniform
import com.syrilix.data.setMaskShader
import com.syrilix.data.setSpecularUniform
import com.syrilix.data.setStepPxUniform

import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Modifier node that owns one GraphicsLayer per attachment and keeps shader instances, the cached
 * effect and its key between frames; state, shape and spec are public vars so the owning element
 * can replace them in place.
 */
class LiquidPaneNode(
    var state: GlassState,
    var shape: Shape,
    var spec: LiquidSpec,
) : Modifier.Node(), DrawModifierNode, GlobalPositionAwareModifierNode {

    /**
     * Snapshot state with neverEqualPolicy, so every assignment, even of the same coordinates
     * object, counts as a change. drawBehindPane reads it while recording, which ties the recorded
     * backdrop to layout updates.
     */
    private var coords: LayoutCoordinates? by mutableStateOf<LayoutCoordinates?>(null, neverEqualPolicy())

    /**
     * Created in onAttach and released in onDetach; null while detached, in which case drawGlass
     * records no backdrop.
     */
    var layer: GraphicsLayer? = null

    // --- liquid-optics cache (rebuild the render effect only when inputs change) ---
    var effect: RenderEffect? = null
    /**
     * False until a key has been stored; onDetach resets it so the first frame after reattaching
     * always rebuilds the effect.
     */
    var keyed: Boolean = false
    /**
     * True when the cached effect already paints the rim (the lens shader with rim > 0, or the
     * Glyph lens); the rim step at the end of drawGlass is then skipped.
     */
    var lit: Boolean = false
    /**
     * Shader instances are created lazily on first use and reused, with only their uniforms
     * updated on later frames.
     */
    var optics: RuntimeShader? = null
    var glyphShader: RuntimeShader? = null
    var lightShader: RuntimeShader? = null
    /**
     * Reused paint that carries the rim shader for the full-rect draw.
     */
    val lightPaint = Paint()
    // The 18 inputs of the cached effect: size, blur, optics, lift, lens flag, kind,
    // light angle, shape identity, corner radii, rim and density.
    val key = FloatArray(18)
    /**
     * Filled fresh each frame and compared with key; on a mismatch it is copied into key, so
     * neither array is reallocated.
     */
    val nextKey = FloatArray(18)

    /**
     * False, so Compose does not redraw this node just because its element updated it; redraws
     * come from state reads such as coords.
     */
    override val shouldAutoInvalidate: Boolean
        get() = false

    override fun onAttach() {
        // Needs the node to be attached, since requireGraphicsContext reads from the attached
        // hierarchy.
        layer = requireGraphicsContext().createGraphicsLayer()
    }

    /**
     * Releases the layer, swallowing any failure from the graphics context, and clears coordinates
     * and the effect cache so a later attach starts clean.
     */
    override fun onDetach() {
        layer?.let {
            runCatching {
                requireGraphicsContext().releaseGraphicsLayer(it)
            }
        }
        layer = null
        coords = null
        effect = null
        keyed = false
        lit = false
    }

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        // Detached coordinates are ignored, so coords keeps the last attached value.
        if (coordinates.isAttached) coords = coordinates
    }

    /**
     * Any failure while drawing the glass goes to GlassEngine.report instead of propagating, and
     * drawContent still runs afterwards so the pane's children stay visible.
     */
    override fun ContentDrawScope.draw() {
        try {
            drawGlass(this)
        } catch (e: Throwable) {
            GlassEngine.report(e)
        }
        drawContent()
    }

    /**
     * Paints whatever sits behind this pane into drawScope, in this pane's local space. A nonzero
     * state.kind selects the still image and any zero kind the live layer. It returns silently,
     * drawing nothing, whenever coordinates, the source or a size is missing.
     */
    fun drawBehindPane(drawScope: DrawScope, state: GlassState) {
        val c = coords ?: return
        if (!c.isAttached) return
        // Both branches restore every translate in finally blocks, because the scope belongs to
        // the layer recording in drawGlass.
        if (state.kind != 0) {
            // Still image source, aligned to the root as the wallpaper is.
            val imageBitmap = state.image?.invoke() ?: return
            val image = imageBitmap.asAndroidBitmap()
            if (image.width <= 0 || image.height <= 0) return
            // Position of this pane within the root and the root's size; a failure from either
            // lookup aborts the draw.
            val tlPx = runCatching { c.localToRoot(Offset.Zero) }.getOrNull() ?: return
            val sizePx = runCatching { c.findRootCoordinates().size.toSize() }.getOrNull() ?: return
            if (sizePx.width <= 0f || sizePx.height <= 0f) return

            val imgW = image.width.toFloat()
            val imgH = image.height.toFloat()
            val scale: Float
            val shiftX: Float
            val shiftY: Float
            // Kind 3 scales the image to the root width and pins it to the top-left. Every other
            // image kind covers the root and centres the overflow. Example: root 1080x2400, image
            // 1000x1000 gives scale max(1.08, 2.4) = 2.4, a 2400x2400 image, shiftX (2400 − 1080)
            // / 2 = 660 and shiftY 0.
            if (state.kind == 3) {
                scale = sizePx.width / imgW
                shiftX = 0f
                shiftY = 0f
            } else {
                scale = max(sizePx.width / imgW, sizePx.height / imgH)
                shiftX = (imgW * scale - sizePx.width) / 2f
                shiftY = (imgH * scale - sizePx.height) / 2f
            }
            // Moving the origin back by the pane's root offset and the crop shift makes the pane
            // show exactly the slice of the image under it.
            val originX = -tlPx.x - shiftX
            val originY = -tlPx.y - shiftY
            drawScope.drawContext.transform.translate(originX, originY)
            try {
                val drawContext = drawScope.drawContext
                val size = drawContext.size
                // The scale is undone by restore, and the scope's size is put back as well after
                // drawImage.
                drawContext.canvas.save()
                try {
                    drawContext.transform.scale(scale, scale, pivot = Offset.Zero)
                    drawScope.drawImage(imageBitmap)
                } finally {
                    drawContext.canvas.restore()
                    drawContext.size = size
                }
            } finally {
                drawScope.drawContext.transform.translate(-originX, -originY)
            }
            return
        }

        // Live layer source.
        val gl = state.layer ?: return
        val parent = state.sourceCoords ?: return
        if (!parent.isAttached) return

        // Offset of this pane inside the source layer's coordinates. If localPositionOf throws,
        // the difference of both window positions is used.
        val toOurs = try {
            parent.localPositionOf(c, Offset.Zero)
        } catch (e: Exception) {
            val oWindow = c.localToWindow(Offset.Zero)
            val pWindow = parent.localToWindow(Offset.Zero)
            oWindow - pWindow
        }
        // Translating by the negated offset lines the source layer up with the pane, so the pane
        // sees the part of the source directly beneath it.
        val ox = -toOurs.x
        val oy = -toOurs.y

        drawScope.drawContext.transform.translate(ox, oy)
        try {
            drawScope.drawLayer(gl)
        } finally {
            drawScope.drawContext.transform.translate(-ox, -oy)
        }
    }

    // --- The pipeline: backdrop blur → lens or tone → fills → rim light. ---
    fun drawGlass(drawScope: ContentDrawScope) {
        // Runs in a fixed order: backdrop layer with its effect, dimming on bright content,
        // interior fill, then rim light. Later steps paint over earlier ones.
        val drawSize = drawScope.size
        val w = drawSize.width
        val h = drawSize.height
        // Skip degenerate sizes.
        if (w <= 0f || h <= 0f) return

        val st = state
        val sp = spec
        // Concrete outline from shape at current size.
        val outline = shape.createOutline(drawScope.size, drawScope.layoutDirection, drawScope)

        // Per-corner radii (top-left, top-right, bottom-right, bottom-left) for the
        // shader shapes; only RoundedCornerShape has them.
        val roundedShape = shape as? RoundedCornerShape
        // Radii are mapped from start/end to left/right by layout direction and clamped to half
        // the shorter side. Example: a 200x80 px pane with 50 px corners gets 40 px on each
        // corner. A null value marks a shape the shader paths cannot draw.
        val radii: FloatArray? = if (roundedShape == null) {
            null
        } else {
            val cornerSize = drawScope.size
            val maxRadius = cornerSize.minDimension / 2f
            val ltr = drawScope.layoutDirection == LayoutDirection.Ltr
            val topLeft = (if (ltr) roundedShape.topStart else roundedShape.topEnd).toPx(cornerSize, drawScope)
            val topRight = (if (ltr) roundedShape.topEnd else roundedShape.topStart).toPx(cornerSize, drawScope)
            val bottomRight = (if (ltr) roundedShape.bottomEnd else roundedShape.bottomStart).toPx(cornerSize, drawScope)
            val bottomLeft = (if (ltr) roundedShape.bottomStart else roundedShape.bottomEnd).toPx(cornerSize, drawScope)
            floatArrayOf(
                topLeft.coerceIn(0f, maxRadius),
                topRight.coerceIn(0f, maxRadius),
                bottomRight.coerceIn(0f, maxRadius),
                bottomLeft.coerceIn(0f, maxRadius),
            )
        }

        // Auto picks a kind from the pane's size in dp.
        val density = drawScope.density
        // Example: w 1080, h 300, density 3 give minDp 100, maxDp 360 and aspect 3.6. Not a Panel,
        // since minDp is under 240, and aspect ≥ 2.4 with minDp ≥ 64 gives Dock. The when branches
        // are tried in order, so a large pane is a Panel before aspect is checked.
        val kind = if (sp.kind == GlassKind.Auto) {
            val minDp = min(w, h) / density
            val maxDp = max(w, h) / density
            val aspect = if (minDp > 0f) maxDp / minDp else 1f
            when {
                minDp <= 0f -> GlassKind.Card
                maxDp >= 340f && minDp >= 240f -> GlassKind.Panel
                aspect >= 2.4f && minDp >= 64f -> GlassKind.Dock
                aspect >= 2.4f -> GlassKind.Bar
                maxDp <= 96f -> if (aspect < 1.15f) GlassKind.Icon else GlassKind.Button
                else -> GlassKind.Card
            }
        } else {
            sp.kind
        }

        // Content luma drives adaptive adjustments.
        val luma = WallpaperBlur.luma

        // Rim strength is clamped to 0..1.5 and feeds the rim width, glow and inner-dark values in
        // both shader paths.
        val rim = sp.rim.coerceIn(0f, 1.5f)
        // A state.kind of 4 skips recording and the effect entirely, as does any platform below
        // Android 12, which lacks RenderEffect; the fills and rim below still draw.
        if (st.kind != 4 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            layer?.let { gl ->
                // Record the backdrop with this node's own density.
                val drawDensity = requireDensity()
                with(drawScope) {
                    gl.record(size.toIntSize()) {
                        drawContext.density = drawDensity
                        drawBehindPane(this, st)
                    }
                }

                val re: RenderEffect? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    lit = false
                    null
                } else {
                    // Blur.
                    val kindIsSymbol = kind == GlassKind.Icon || kind == GlassKind.Button
                    // The blur radius is the spec's blur in px scaled by strength. Perf level 2
                    // keeps 0.9 of it, level 3 all of it and any other level 0.7. Source kinds 1
                    // and 2 then halve it, or set it to zero for Icon and Button; other sources
                    // cut it to 0.7 for Icon, Button and Bar.
                    var blurRadius = strengthK(sp.strength, 0.4f, 1.8f) * drawScope.run { sp.blur.toPx() }
                    blurRadius *= when (Perf.level) {
                        2 -> 0.9f
                        3 -> 1f
                        else -> 0.7f
                    }
                    when (st.kind) {
                        1, 2 -> blurRadius = if (kindIsSymbol) 0f else (blurRadius * 0.5f)
                        else -> if (kindIsSymbol || kind == GlassKind.Bar) blurRadius *= 0.7f
                    }

                    // Optics per kind, indexed by GlassKind ordinal.
                    val minSide = min(w, h)
                    val refractK = strengthK(sp.strength, 0.3f, 1.6f)
                    val bevelK = strengthK(sp.strength, 0.75f, 1.2f)
                    // Each LiquidOptics row gives bevel, refraction, dispersion, saturation and
                    // magnify for one kind ordinal. Bevel and refraction come from opticsPx on the
                    // shorter side and the density. Ordinals 0 and 7 get no lens at all.
                    val opticsConfig = when (kind.ordinal) {
                        0, 7 -> LiquidOptics(0f, 0f, 0f, 0.1f, 1.12f)
                        1 -> LiquidOptics(
                            opticsPx(minSide, density, 0.22f, 7f, 13f),
                            opticsPx(minSide, density, 0.24f, 7f, 14f),
                            0.025f, 0.3f, 1.15f,
                        )
                        2 -> LiquidOptics(
                            opticsPx(minSide, density, 0.24f, 9f, 17f),
                            opticsPx(minSide, density, 0.3f, 10f, 20f),
                            0.03f, 0.4f, 1.15f,
                        )
                        3 -> LiquidOptics(
                            opticsPx(minSide, density, 0.32f, 9f, 19f),
                            opticsPx(minSide, density, 0.36f, 10f, 22f),
                            0.02f, 0.45f, 1.15f,
                        )
                        4 -> LiquidOptics(
                            opticsPx(minSide, density, 0.26f, 11f, 22f),
                            opticsPx(minSide, density, 0.22f, 10f, 20f),
                            0.012f, 0.4f, 1.15f,
                        )
                        5 -> LiquidOptics(
                            opticsPx(minSide, density, 0.17f, 11f, 22f),
                            opticsPx(minSide, density, 0.22f, 11f, 22f),
                            0.015f, 0.4f, 1.06f,
                        )
                        6 -> LiquidOptics(
                            opticsPx(minSide, density, 0.06f, 10f, 18f),
                            opticsPx(minSide, density, 0.07f, 9f, 16f),
                            0f, 0.2f, 1.08f,
                        )
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // Bevel is capped at half the shorter side. A refraction override in spec
                    // replaces the bevel and refraction from the table with its own dp values,
                    // converted to px. It also sets magnify to zero in the lens shader.
                    var bevel = (opticsConfig.bevel * bevelK).coerceAtMost(minSide * 0.5f)
                    var refract = opticsConfig.refraction * refractK
                    val magnify = opticsConfig.magnify
                    var dispersion = opticsConfig.dispersion
                    var saturation = opticsConfig.saturation
                    sp.refraction?.let { bevel = with(drawScope) { it.first.toPx() } }
                    sp.refraction?.let { refract = with(drawScope) { it.second.toPx() } }
                    if (sp.dispersion == false) dispersion = 0f
                    sp.saturation?.let { saturation = it }
                    // Source kinds 1 and 2 never get saturation boosted above 1.
                    if (st.kind == 1 || st.kind == 2) saturation = min(saturation, 1f)

                    // Luma-adaptive lift: dark backdrops are brightened, bright ones pushed down.
                    val lift = when (st.kind) {
                        1, 2 -> when {
                            luma < 0.45f -> 0.045f
                            luma < 0.65f -> 0.02f
                            else -> -0.05f - ((luma - 0.65f) / 0.35f).coerceIn(0f, 1f) * 0.07f
                        }.coerceAtLeast(-0.07f)
                        else -> when {
                            luma < 0.45f -> 0.045f
                            luma < 0.65f -> 0.02f
                            else -> -0.05f - ((luma - 0.65f) / 0.35f).coerceIn(0f, 1f) * 0.07f
                        }
                    }

                    // The lens needs Android 13 for RuntimeShader and Perf level 2 or higher;
                    // otherwise only blur and tone are used.
                    val wantLens = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Perf.level >= 2
                    val lightAngle = GlassLightSource.angle
                    val k = nextKey
                    k[0] = w
                    k[1] = h
                    k[2] = blurRadius
                    k[3] = bevel
                    k[4] = refract
                    k[5] = dispersion
                    k[6] = saturation
                    k[7] = lift
                    k[8] = if (wantLens) 1f else 0f
                    k[9] = kind.ordinal.toFloat()
                    k[10] = lightAngle
                    // Shape identity is keyed by identity hash, so a new but equal shape instance
                    // still rebuilds the effect. Non-rounded shapes store −1 for every radius.
                    k[11] = System.identityHashCode(shape).toFloat()
                    k[12] = radii?.getOrElse(0) { -1f } ?: -1f
                    k[13] = radii?.getOrElse(1) { -1f } ?: -1f
                    k[14] = radii?.getOrElse(2) { -1f } ?: -1f
                    k[15] = radii?.getOrElse(3) { -1f } ?: -1f
                    k[16] = rim
                    k[17] = drawScope.density

                    // Cache hit: the stored effect is reused as is, and lit keeps the value from
                    // the frame that built it.
                    if (keyed && k.contentEquals(key)) {
                        effect
                    } else {
                        System.arraycopy(k, 0, key, 0, k.size)
                        keyed = true
                        var layerEffect: RenderEffect? =
                            if (blurRadius > 0.5f) RenderEffect.createBlurEffect(blurRadius, blurRadius, Shader.TileMode.CLAMP) else null
                        lit = false

                        val lensApplied = if (wantLens && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (kind == GlassKind.Glyph) {
                                // GlyphLens — dedicated edge-refraction shader on the Glyph kind.
                                val glyphSize = (min(w, h) * 0.06f)
                                    .coerceIn(drawScope.density * 5f, drawScope.density * 16f)
                                val shader = glyphShader
                                    ?: createEdgeRefractionShader().also { glyphShader = it }
                                val iw = w.toInt()
                                val ih = h.toInt()
                                val amount = strengthK(sp.strength, 0.3f, 1.6f) * (glyphSize * 1.6f)
                                val lensEffect = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                    && amount > 0f && iw > 0 && ih > 0
                                ) {
                                    // Only a Generic outline has a path for the mask; rectangle
                                    // and rounded outlines produce no Glyph lens and fall through
                                    // to the tone filter.
                                    val outPath = (outline as? Outline.Generic)?.path?.asAndroidPath()
                                    if (outPath == null) {
                                        null
                                    } else {
                                        // Edge masks are cached per path; rebuilt when size or edge width changes.
                                        val mas = GlyphLens.masks
                                        // The shared cache is keyed by the path object. An entry
                                        // is reused only when width, height and edge width all
                                        // match; otherwise a new one replaces it.
                                        var entry = synchronized(mas) {
                                            mas[outPath]?.takeIf { it.w == iw && it.h == ih && it.edge == glyphSize }
                                        }
                                        if (entry == null) {
                                            // Half-resolution mask, at most 3M px.
                                            val mw = (iw + 1) / 2
                                            val mh = (ih + 1) / 2
                                            if (mw > 0 && mh > 0 && mw.toLong() * mh <= 3_000_000L) {
                                                val mb = runCatching {
                                                    Bitmap.createBitmap(mw, mh, Bitmap.Config.ALPHA_8)
                                                }.getOrNull()
                                                if (mb != null) {
                                                    val canvas = Canvas(mb)
                                                    // The path is drawn at half scale with a blur of
                                                    // half the edge width, giving a soft alpha falloff
                                                    // at the outline. The shader's 2x local matrix maps
                                                    // it back to full pane size.
                                                    canvas.scale(0.5f, 0.5f)
                                                    val mp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                                        color = android.graphics.Color.WHITE
                                                        if (glyphSize > 1f) maskFilter =
                                                            BlurMaskFilter(0.5f * glyphSize, BlurMaskFilter.Blur.NORMAL)
                                                    }
                                                    canvas.drawPath(outPath, mp)
                                                    val bs = BitmapShader(mb, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                                                    val mat = Matrix().apply { setScale(2f, 2f) }
                                                    bs.setLocalMatrix(mat)
                                                    val e2 = GlyphLens.Mask(iw, ih, glyphSize, mb, bs)
                                                    synchronized(mas) { mas[outPath] = e2 }
                                                    entry = e2
                                                }
                                            }
                                        }
                                        entry?.let { m ->
                                            runCatching {
                                                // The light direction is the negated cosine and sine
                                                // of the light angle in degrees. Any failure while
                                                // configuring the shader yields no lens instead of
                                                // an error.
                                                val gt = Math.toRadians(lightAngle.toDouble())
                                                shader.setMaskShader(m.bitmapShader)
                                                shader.setAmountUniform(amount)
                                                shader.setStepPxUniform((glyphSize * 0.35f).coerceAtLeast(1f))
                                                shader.setDispersion(dispersion)
                                                shader.setLightUniform(-cos(gt).toFloat(), -sin(gt).toFloat())
                                                shader.setSpecularUniform(rim)
                                                shader.setSaturation(saturation)
                                                shader.createRenderEffect()
                                            }.getOrNull()
                                        }
                                    }
                                } else null
                                if (lensEffect != null) {
                                    // The lens is combined with the blur effect through chain, and
                                    // lit marks that the rim light is already part of it.
                                    layerEffect = lensEffect.chain(layerEffect)
                                    lit = true
                                    true
                                } else {
                                    false
                                }
                            } else if (radii == null || !(bevel > 0f) || !(refract > 0f)) {
                                false
                            } else {
                                // Real-shape lens shader with built-in rim light.
                                val ls = optics ?: createLiquidOpticsShader().also { optics = it }
                                ls.setSize(w, h)
                                ls.setRadii(radii[0], radii[1], radii[2], radii[3])
                                ls.setBevel(bevel)
                                ls.setRefraction(refract)
                                ls.setMagnify(if (sp.refraction == null) magnify else 0f)
                                ls.setDispersion(dispersion)
                                ls.setSaturation(saturation)
                                ls.setLift(lift)
                                val gt = Math.toRadians(lightAngle.toDouble())
                                ls.setLightUniform(-cos(gt).toFloat(), -sin(gt).toFloat())
                                // The rim and glow widths are 1.1 dp and 3.5 dp. Their alphas are
                                // 0.95 and 0.28 of the rim strength, matching the standalone rim
                                // shader below so both paths look the same.
                                ls.setRimWidth(drawScope.density * 1.1f)
                                ls.setRimAlpha(rim * 0.95f)
                                ls.setGlowWidth(drawScope.density * 3.5f)
                                ls.setGlowAlpha(rim * 0.28f)
                                ls.setInnerDark(rim * 0.05f)
                                val eff = ls.createRenderEffect()
                                layerEffect = eff.chain(layerEffect)
                                // With rim at zero the shader draws no rim, so lit stays false;
                                // the rim check below also needs rim > 0.
                                lit = rim > 0f
                                true
                            }
                        } else {
                            false
                        }

                        if (!lensApplied) {
                            // --- Pure GPU content tone: saturation + luma lift ---
                            val mat = ColorMatrix()
                            mat.setSaturation(saturation)
                            // Positive lift scales colors toward white: s = 1 − lift and offset
                            // 255 × lift, so lift 0.045 gives s 0.955 and offset 11.475. Negative
                            // lift only darkens, so lift −0.05 gives s 0.95 and offset 0. The lift
                            // matrix is applied after saturation.
                            val s = if (lift > 0f) (1f - lift) else (1f + lift)
                            val o = if (lift > 0f) 255f * lift else 0f
                            val lm = ColorMatrix(
                                floatArrayOf(
                                    s, 0f, 0f, 0f, o,
                                    0f, s, 0f, 0f, o,
                                    0f, 0f, s, 0f, o,
                                    0f, 0f, 0f, 1f, 0f,
                                ),
                            )
                            mat.postConcat(lm)
                            layerEffect = RenderEffect.createColorFilterEffect(ColorMatrixColorFilter(mat)).chain(layerEffect)
                        }
                        // Cached even when null, so an unchanged key also reuses "no effect".
                        effect = layerEffect
                        layerEffect
                    }
                }

                // The effect goes on the layer before it is drawn, so blur and lens act on the
                // recorded backdrop only, not on the fills and content drawn afterwards.
                gl.renderEffect = re?.asComposeRenderEffect()
                drawScope.drawLayer(gl)
            }
        }
        // Bright content gets a black wash up to 6% alpha. Example: luma 0.85 gives (0.15 / 0.3) ×
        // 0.06 = 0.03.
        val contentBrightness = if (luma > 0.7f) ((luma - 0.7f) / 0.3f).coerceIn(0f, 1f) * 0.06f else 0f
        if (contentBrightness > 0f) {
            drawScope.drawOutline(outline, color = Color.Black.copy(alpha = contentBrightness))
        }

        // Interior fill.
        val ia = sp.fillAlpha
        // The fill alpha is clamped to 0..1 and replaces the fill color's own alpha.
        if (ia > 0f) {
            val interiorCapColor = sp.fill
            drawScope.drawOutline(outline, color = interiorCapColor.copy(alpha = ia.coerceIn(0f, 1f)))
        }

        // Rim light, unless the lens shader already drew it.
        if (rim > 0f && kind != GlassKind.Glyph && (!lit || st.kind == 4)) {
            // The shader rim needs Android 13, per-corner radii and Perf level 2 or higher. The
            // shader is painted over the full rectangle and shapes the rim from the radii itself.
            // Every other case goes through drawRim with the outline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && radii != null && Perf.level >= 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val shader = lightShader
                        ?: createRimShader().also { lightShader = it }
                    val gt = Math.toRadians(GlassLightSource.angle.toDouble())
                    shader.setSize(w, h)
                    shader.setRadii(radii[0], radii[1], radii[2], radii[3])
                    shader.setLightUniform(-cos(gt).toFloat(), -sin(gt).toFloat())
                    shader.setRimWidth(drawScope.density * 1.1f)
                    shader.setRimAlpha(rim * 0.95f)
                    shader.setGlowWidth(drawScope.density * 3.5f)
                    shader.setGlowAlpha(rim * 0.28f)
                    shader.setInnerDark(rim * 0.05f)
                    lightPaint.shader = shader
                    drawScope.drawIntoCanvas { canvas ->
                        canvas.nativeCanvas.drawRect(0f, 0f, w, h, lightPaint)
                    }
                }
            } else {
                drawRim(drawScope, outline, rim)
            }
        }
    }
}
