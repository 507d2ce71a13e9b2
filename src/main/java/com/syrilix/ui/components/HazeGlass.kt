/*
 * Builds Compose modifiers that paint rounded glass panels. Every public helper maps its own
 * parameters onto liquidGlassSurface, which takes one of two paths: a lensed backdrop through
 * glassBackdrop topped by a thin fill and highlight, or a frosted background followed by
 * paintLiquidGlass drawing fill, sheen, edge band and rim. One strength value in 0..1 is reshaped
 * by strengthCurve into separate multipliers for blur, glare, refraction height, frost alpha and
 * rim brightness.
 */
package com.syrilix.ui.components

import androidx.compose.foundation.background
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
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syrilix.ui.glass.GlassStyle
import com.syrilix.ui.glass.GlassTint
import com.syrilix.ui.glass.glassBackdrop
import com.syrilix.ui.glass.glassBlurSupported
import com.syrilix.ui.glass.wallpaperFrost
import dev.liquidglass.compose.LiquidGlassProviderState

/** Default fill alpha of glass surfaces. */
private const val GLASS_FILL = 0.025f

/**
 * Draws layers back to front in pixels, with rim scaling every white highlight alpha.
 */
private fun DrawScope.paintLiquidGlass(
    corner: Float,
    fill: Color,
    fillAlpha: Float,
    rim: Float,
    lensed: Boolean,
) {
    val w = size.width
    val h = size.height
    // A zero-sized node draws nothing and avoids negative stroke sizes below.
    if (w <= 0f || h <= 0f) return
    // Corners are capped at half the shorter side, so a 40 by 24 px box asked for 30 px corners
    // gets 12.
    val cr = corner.coerceAtMost(minOf(w, h) / 2f)

    drawRoundRect(color = fill.copy(alpha = fillAlpha), cornerRadius = CornerRadius(cr))
    drawRoundRect(
        brush = Brush.verticalGradient(
            0f to Color.White.copy(alpha = (if (lensed) 0.05f else 0.09f) * rim),
            0.45f to Color.Transparent,
            1f to Color.White.copy(alpha = 0.025f * rim),
        ),
        cornerRadius = CornerRadius(cr)
    )

    // The 5dp band is a stroke centred on its path, so it is offset by half its width and shrunk
    // by the full width to stay inside; boxes of 15dp or less skip it.
    if (!lensed && w > 15f * density && h > 15f * density) {
        val edge = 5f * density
        drawRoundRect(
            brush = Brush.verticalGradient(
                0f to Color.White.copy(alpha = 0.08f * rim),
                0.3f to Color.Transparent,
                0.7f to Color.Transparent,
                1f to Color.White.copy(alpha = 0.05f * rim),
            ),
            topLeft = Offset(edge / 2f, edge / 2f),
            size = Size(w - edge, h - edge),
            cornerRadius = CornerRadius((cr - edge / 2f).coerceAtLeast(0f)),
            style = Stroke(width = edge),
        )
    }
    val strokeW = 1f * density
    val inset = strokeW / 2f
    val edgeAlpha = if (lensed) 0.45f else 1f
    // A 1dp hairline inset by half its width, brightest at the top-left and fading along the
    // diagonal to (w, h); lensed drawing dims it to 45%.
    drawRoundRect(
        brush = Brush.linearGradient(
            colorStops = *arrayOf(
                0f to Color.White.copy(alpha = 0.5f * rim * edgeAlpha),
                0.28f to Color.White.copy(alpha = 0.12f * rim * edgeAlpha),
                0.7f to Color.White.copy(alpha = 0.05f * rim * edgeAlpha),
                1f to Color.White.copy(alpha = 0.24f * rim * edgeAlpha),
            ),
            start = Offset.Zero,
            end = Offset(w, h),
        ),
        topLeft = Offset(inset, inset),
        size = Size((w - strokeW).coerceAtLeast(0f), (h - strokeW).coerceAtLeast(0f)),
        cornerRadius = CornerRadius((cr - inset).coerceAtLeast(0f)),
        style = Stroke(width = strokeW)
    )
}

fun Modifier.liquidGlassSurface(
    hazeState: LiquidGlassProviderState?,
    cornerRadius: Dp,
    blurRadius: Dp = 22.dp,
    fill: Color = Color.White,
    fillAlpha: Float = GLASS_FILL,
    rim: Float = 1f,
    shadowed: Boolean = true,
    useGlobalHaze: Boolean = true,
    interactive: Boolean = false,
    strength: Float = GlassTuning.strength,
    lens: Boolean = false,
): Modifier {
    val str = strength.coerceIn(0f, 1f)
    val shape = RoundedCornerShape(cornerRadius)
    // An explicit state wins; otherwise the shared HomeGlass state is used only when useGlobalHaze
    // is set.
    val captureGlass = hazeState ?: if (useGlobalHaze) HomeGlass.state else null
    // Lensing needs a capture state that is not the Backdrop.heavy instance and blur support;
    // otherwise the frosted path below runs.
    val canLens = lens && captureGlass != null && captureGlass !== Backdrop.heavy && glassBlurSupported
    // The shadow sits before clip in the chain so it is drawn outside the clipped shape.
    val base = (if (shadowed) {
        shadow(
            elevation = 10.dp,
            shape = shape,
            clip = false,
            ambientColor = Color.Black.copy(alpha = 0.12f),
            spotColor = Color.Black.copy(alpha = 0.22f),
        )
    } else this).clip(shape)

    if (canLens) {
        val style = GlassStyle(
            tint = GlassTint(Color.White.copy(alpha = 0.03f)),
            blurRadius = (blurRadius * 0.35f * strengthCurve(str, 0.25f, 2.2f)).clampDp(1.dp, 30.dp),
            refractionAmount = 1.35.dp,
            cornerRadius = cornerRadius,
            dispersion = if (cornerRadius > 0.dp) 1f else 0f,
            glare = (rim.coerceIn(0f, 1f) * 0.85f * strengthCurve(str, 0.35f, 1.6f)),
            interactive = interactive,
            refractionHeight = (cornerRadius * 0.75f).clampDp(8.dp, 22.dp) * strengthCurve(str, 0.15f, 1.9f),
        )
        // This early return skips paintLiquidGlass; only fill, when fillAlpha is above zero, and a
        // top sheen are added.
        return base.glassBackdrop(captureGlass!!, style).drawBehind {
            val cr = cornerRadius.toPx().coerceAtMost(minOf(size.width, size.height) / 2f)
            if (fillAlpha > 0f) drawRoundRect(fill.copy(alpha = fillAlpha), cornerRadius = CornerRadius(cr))
            drawRoundRect(
                brush = Brush.verticalGradient(
                    0f to Color.White.copy(alpha = 0.05f * rim),
                    0.45f to Color.Transparent,
                ),
                cornerRadius = CornerRadius(cr)
            )
        }
    }

    // These checks use hazeState itself, not captureGlass, so the flat 12% white fill is used only
    // when no state is given and global haze is off.
    val frosted = when {
        hazeState === Backdrop.heavy -> base.wallpaperFrost(true, tint = Color.White.copy(alpha = 0.08f))
        hazeState == null && !useGlobalHaze -> base.background(Color.White.copy(alpha = 0.12f))
        else -> base.wallpaperFrost(
            heavy = blurRadius >= 30.dp,
            alpha = strengthCurve(str, 0.55f, 1.0f).coerceAtMost(1f),
        )
    }
    // Rim brightness follows strength: 0 gives 0.45 of rim, 0.5 gives rim, 1 gives 1.35 times rim.
    return frosted.drawBehind { paintLiquidGlass(cornerRadius.toPx(), fill, fillAlpha, strengthCurve(str, 0.45f, 1.35f) * rim, lensed = false) }
}

fun Modifier.hazeGlassSurface(
    hazeState: LiquidGlassProviderState,
    cornerRadius: Dp = 22.dp,
    borderWidth: Dp = 0.8f.dp,
    tint: Color = Color.White,
    tintAlpha: Float = 0.3f,
    borderAlpha: Float = 0.6f,
    blurRadius: Dp? = null,
    lens: Boolean = false
): Modifier =
    liquidGlassSurface(
        hazeState = hazeState,
        cornerRadius = cornerRadius,
        blurRadius = (blurRadius ?: 22.dp).clampDp(14.dp, 40.dp),
        fill = tint,
        fillAlpha = if (tintAlpha >= 0.6f) (0.55f * tintAlpha).coerceAtMost(0.6f) else GLASS_FILL,
        rim = 1f,
        lens = lens
    )

/**
 * Fill colour and alpha pass through GlassTuning, so panels built here share its settings.
 */
fun Modifier.cellGlass(
    hazeState: LiquidGlassProviderState?,
    cornerRadius: Dp,
    blurRadius: Dp = 22.dp,
    baseAlpha: Float = GLASS_FILL,
    shadowed: Boolean = true,
    lens: Boolean = false,
): Modifier = liquidGlassSurface(
    hazeState = hazeState,
    cornerRadius = cornerRadius,
    blurRadius = blurRadius,
    fill = GlassTuning.fill(),
    fillAlpha = GlassTuning.alpha(baseAlpha),
    shadowed = shadowed,
    lens = lens,
)

/**
 * Clamps blur to 14..40dp and keeps cellGlass defaults for fill alpha and shadow.
 */
fun Modifier.liquidGlass(
    hazeState: LiquidGlassProviderState?,
    cornerRadius: Dp,
    blurRadius: Dp = 24.dp,
    lens: Boolean = false,
): Modifier = cellGlass(
    hazeState = hazeState,
    cornerRadius = cornerRadius,
    blurRadius = blurRadius.clampDp(14.dp, 40.dp),
    lens = lens,
)

private fun Dp.clampDp(min: Dp, max: Dp): Dp = if (this < min) min else if (this > max) max else this

fun Modifier.widgetGlass(
    hazeState: LiquidGlassProviderState?,
    cornerRadius: Dp,
    blurRadius: Dp,
    clarity: Float,
): Modifier {
    // Clarity 0 multiplies blur by 2.2 and clarity 1 by 0.15; at 0.5 a 20dp blur becomes 23.5dp.
    val c = clarity.coerceIn(0f, 1f)
    // Fill alpha grows with the square of inv, so clarity 0.5 adds 0.05 to GLASS_FILL before
    // GlassTuning.alpha; the shadow is kept only below clarity 0.85.
    val inv = 1f - c
    return liquidGlassSurface(
        hazeState = hazeState,
        cornerRadius = cornerRadius,
        // Lower clarity widens the blur.
        blurRadius = (blurRadius * (2.2f - 2.05f * c)).clampDp(1.dp, 60.dp),
        fill = GlassTuning.fill(),
        fillAlpha = GlassTuning.alpha(GLASS_FILL + 0.2f * inv * inv),
        rim = 1f,
        shadowed = c < 0.85f,
        lens = true,
    )
}

/**
 * Piecewise linear through three points: s 0 gives lo, s 0.5 gives 1 and s 1 gives hi, so (0.25,
 * 0.45, 1.35) yields 0.725.
 */
private fun strengthCurve(s: Float, lo: Float, hi: Float): Float =
    if (s <= 0.5f) lo + (1f - lo) * (s / 0.5f) else 1f + (hi - 1f) * ((s - 0.5f) / 0.5f)
