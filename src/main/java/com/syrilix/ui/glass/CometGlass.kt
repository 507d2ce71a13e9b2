package com.syrilix.ui.glass

import android.graphics.RenderEffect
import android.os.Build

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Chains [next] after this effect on API 31+; otherwise returns this effect unchanged. */
internal fun RenderEffect.chain(next: RenderEffect?): RenderEffect =
    if (next != null && Build.VERSION.SDK_INT >= 31) RenderEffect.createChainEffect(this, next) else this

/**
 * Comet Glass pane. With the liquid engine available (API 31+, perf level 1+) it draws a
 * [LiquidPaneElement] lens; otherwise it clips to [shape] over a wallpaper frost (a flat
 * fill for state kinds 3 and 4) and adds the tint fill and rim on top.
 */
fun Modifier.cometGlass(
    state: GlassState?,
    shape: Shape,
    kind: GlassKind = GlassKind.Auto,
    blurRadius: Float,
    lensAmount: Float = 0.5f,
    glare: Float,
    tintColor: Color,
    tintAlpha: Float,
    elevated: Boolean,
    /** Optional explicit lens knobs from the theme engine. */
    dispersive: Boolean? = null,
    refraction: Pair<Dp, Dp>? = null,
    saturation: Float? = null,
): Modifier {
    // A null state draws as the light frost, so both paths below always have a state.
    val s = state ?: frost(false)
    // Liquid engine (lens); falls through to the frost pane when unavailable.
    if (
        Build.VERSION.SDK_INT >= 31 &&
        !GlassEngine.failed && !GlassEngine.safe &&
        Perf.level >= 1
    ) {
        var host = this
        // Glyph panes get no shadow here. clip = false keeps the shadow from clipping the layer,
        // which the graphicsLayer below clips to the shape anyway.
        if (elevated && Perf.level >= 2 && kind != GlassKind.Glyph) {
            val amb = Color.Black.copy(alpha = 0.06f)
            val spt = Color.Black.copy(alpha = 0.12f)
            host = host.shadow(elevation = 4.dp, shape = shape, clip = false, ambientColor = amb, spotColor = spt)
        }
        val spec = LiquidSpec(
            kind = kind,
            blur = blurRadius.dp,
            strength = lensAmount,
            rim = glare,
            fill = tintColor,
            fillAlpha = tintAlpha,
            dispersion = dispersive,
            refraction = refraction,
            saturation = saturation,
        )
        // Clipping the layer to the shape keeps the lens output inside the pane outline.
        return host.graphicsLayer {
            this.shape = shape
            clip = true
        }.then(
            LiquidPaneElement(state = s, shape = shape, spec = spec),
        )
    }
    // Frost pane when the liquid engine is off, failed or below API 31.
    var host = this
    if (elevated && Perf.level >= 2) {
        host = host.shadow(
            elevation = 8.dp,
            shape = shape,
            ambientColor = Color.Black.copy(alpha = 0.12f),
            spotColor = Color.Black.copy(alpha = 0.2f),
        )
    }
    val clipped = host.clip(shape)
    // Kinds 3 and 4 skip the wallpaper sample. Kind 2 takes the heavy blur, and every other kind
    // takes the light one.
    val backdrop = if (s.kind == 3 || s.kind == 4) {
        // Flat fill instead of the wallpaper sample.
        clipped.drawBehind { drawRect(Color.White.copy(alpha = 0.1f)) }
    } else {
        clipped.wallpaperFrost(heavy = s.kind == 2, fallback = Color.White.copy(alpha = 0.1f))
    }
    return backdrop.drawBehind {
        // The outline is rebuilt from the current size on each draw, so resizing needs no extra
        // invalidation.
        val outline = shape.createOutline(size, layoutDirection, this)
        // Tint and rim are drawn behind the content but over the backdrop, because this drawBehind
        // comes after it in the chain.
        if (tintAlpha > 0f) drawOutline(outline, tintColor.copy(alpha = tintAlpha))
        drawRim(this, outline, glare)
    }
}

/**
 * Returns one of the two shared frost states, never a new instance.
 */
fun frost(heavy: Boolean): GlassState =
    if (heavy) GlassState.frostHeavy else GlassState.frostLight

/** True when the liquid lens path is live at full tier (API 33+). */
val glassLensSupported: Boolean
    get() = Build.VERSION.SDK_INT >= 33 &&
        !GlassEngine.failed && !GlassEngine.safe && Perf.level >= 1 &&
        Perf.level >= 2 // lens pipeline gated by the perf tier

/** True when the blur path can run: RenderEffect (API 31+), the engine up and perf level 1+. */
val glassBlurSupported: Boolean
    get() = Build.VERSION.SDK_INT >= 31 &&
        !GlassEngine.failed && !GlassEngine.safe && Perf.level >= 1

/** Maps the theme engine's *liquid* knobs onto [cometGlass]: with the liquid engine
 *  available this draws the lens pane, otherwise it falls through to the Comet frost. */
fun Modifier.glassBackdrop(state: GlassState?, style: GlassStyle): Modifier {
    // A missing or fully transparent tint falls back to the background colour. If both are
    // transparent, the tint alpha passed on is 0 and no tint fill is drawn.
    val tintColor = style.tint?.color?.takeIf { c -> c.alpha > 0f }
        ?: style.backgroundColor.takeIf { it.alpha > 0f }
    // Clamped so a lens value outside 0..1 cannot scale or flip the refraction amount.
    val lens = style.lens.coerceIn(0f, 1f)
    // Example: blurRadius 40 gives 10, refractionHeight 10 gives 14.dp, and refractionAmount 20
    // with lens 0.5 gives 12.dp.
    return cometGlass(
        state = state,
        shape = RoundedCornerShape(style.cornerRadius.coerceAtLeast(0.dp)),
        blurRadius = style.blurRadius.value * 0.25f,
        glare = style.glare, // 0 draws no rim
        tintColor = tintColor ?: Color.White,
        tintAlpha = tintColor?.alpha ?: 0f,
        elevated = false,
        dispersive = style.dispersion > 0.2f,
        // lens==0 means *no* refraction regardless of sub-sliders.
        refraction = if (lens > 0f) {
            (style.refractionHeight * 1.4f) to (style.refractionAmount * lens * 1.2f)
        } else 0.dp to 0.dp,
        saturation = style.saturation,
    )
}

/** Marks this node as the liquid backdrop source for [state]; no-op unless the state's
 *  kind is 0. */
fun Modifier.glassSource(state: GlassState): Modifier =
    if (state.kind == 0) this then LiquidSourceElement(state) else this

/** Thickness multiplier for a drag strength: 0 → [min], 0.5 → 1, 1 → [max], linear in
 *  between. */
fun strengthK(strength: Float, min: Float, max: Float): Float =
    if (strength <= 0.5f) strength / 0.5f * (1f - min) + min else (strength - 0.5f) / 0.5f * (max - 1f) + 1f

/** `strength * k`, clamped to [minMul]..[maxMul] times [reference] and to at most half of [strength]. */
fun opticsPx(strength: Float, reference: Float, k: Float, minMul: Float, maxMul: Float): Float =
    (strength * k).coerceIn(minMul * reference, maxMul * reference).coerceAtMost(strength * 0.5f)

/** Top-weighted sheen plus a diagonal light-catch rim, both scaled by [glare]. */
internal fun drawRim(scope: DrawScope, outline: Outline, glare: Float) {
    // Zero or negative glare draws neither the sheen nor the rim.
    if (glare <= 0f) return
    scope.drawOutline(
        outline = outline,
        brush = Brush.verticalGradient(
            0f to Color.White.copy(alpha = 0.09f * glare),
            0.45f to Color.Transparent,
        ),
    )
    // The rim is a 1dp stroke, converted to pixels at the current density.
    val stroke = with(scope) { 1.dp.toPx() }
    val rim = Brush.linearGradient(
        0f to Color.White.copy(alpha = 0.55f * glare),
        0.35f to Color.White.copy(alpha = 0.10f * glare),
        1f to Color.White.copy(alpha = 0.3f * glare),
        start = Offset.Zero,
        end = Offset(scope.size.width, scope.size.height),
    )
    // Rounded outlines get the stroke inset by half its width so the whole ring stays
    // inside the pane; other outlines are stroked as they are.
    val out = outline
    // Example: a 100×40 px rounded pane with a 3 px stroke is drawn at (1.5, 1.5) with size 97×37
    // and corner radius r − 1.5. Every corner uses the top-left radius.
    if (out is Outline.Rounded) {
        val rr = out.roundRect
        val half = stroke / 2f
        // Coerced to zero so a pane thinner than the stroke never gets a negative size.
        val w = (rr.width - stroke).coerceAtLeast(0f)
        val h = (rr.height - stroke).coerceAtLeast(0f)
        val tl = (rr.topLeftCornerRadius.x - half).coerceAtLeast(0f)
        scope.drawRoundRect(
            brush = rim,
            topLeft = Offset(half, half),
            size = Size(w, h),
            cornerRadius = CornerRadius(tl, tl),
            style = Stroke(width = stroke),
        )
    } else {
        scope.drawOutline(outline, rim, style = Stroke(width = stroke))
    }
}
