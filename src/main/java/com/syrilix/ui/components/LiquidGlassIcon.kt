package com.syrilix.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

/**
 * A "liquid glass" icon tile. The [bitmap] is drawn cropped and clipped to
 * the requested icon [shape]; on top of it a layer stack mimics a thin
 * sheet of curved glass:
 *
 *   1. A diagonal white sweep from the upper-left corner.
 *   2. A soft radial white bloom in the upper part (specular hot spot).
 *   3. A vertical tint that darkens towards the bottom.
 *   4. A dark vignette stroke along the edges.
 *   5. A bright stroke along the top edge.
 *   6. A noise grain overlay.
 *   7. A rim outline drawn over the whole silhouette.
 *
 * [intensity] is clamped to 0.2..1.6 and scales every layer's alpha.
 */
@Composable
fun LiquidGlassIcon(
    bitmap: ImageBitmap?,
    size: Dp,
    shape: String = "squircle",
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    intensity: Float = 1.0f,
) {
    val density = LocalDensity.current
    val px = with(density) { size.toPx() }
    val radiusPx = glassCornerRadius(shape, px)
    val noise = remember { NoiseBrush.make(64) }
    // The noise brush is built once per call site and kept across recompositions. Changing the
    // argument has no effect until the composable leaves composition.
    val strength = intensity.coerceIn(0.2f, 1.6f)
    // The radius goes back to Dp so the Box clip matches the drawn path. For example, 48dp at
    // density 2 is 96px, a squircle radius of 21.6px, which is 10.8dp.
    val radiusDp = with(density) { radiusPx.toDp() }

    // "circle" uses 50 percent corners, which round off to the same oval that buildShapePath adds
    // for that shape.
    Box(
        modifier = modifier
            .size(size)
            .clip(
                when (shape) {
                    "circle" -> RoundedCornerShape(50)
                    "square" -> RoundedCornerShape(radiusDp)
                    else -> RoundedCornerShape(radiusDp)
                },
            )
            .drawWithContent {
                // The bitmap is drawn first, so every glass layer lands on top of it.
                drawContent()
                val w = this.size.width
                val h = this.size.height
                // The path uses the draw-scope size, not px. It is rebuilt on every draw pass.
                val path = buildShapePath(shape, w, h, radiusPx)

                // Save the canvas state so the glass layers stay inside the
                // icon's clip path; try/finally guarantees the restore.
                val ctx = drawContext.canvas
                // The size is captured before the save so the finally block can reset it even if a
                // layer throws.
                val saved = drawContext.size
                ctx.save()
                try {
                    // Intersect narrows the Box clip to the exact path, so strokes centred on the
                    // outline keep only their inner half.
                    drawContext.transform.clipPath(path, ClipOp.Intersect)
                    drawGlassLayers(this, path, Size(w, h), strength, noise)
                } finally {
                    ctx.restore()
                    drawContext.size = saved
                }

                // Rim light, drawn after the clip has been restored.
                drawRim(this, path, Size(w, h), strength)
            },
        contentAlignment = Alignment.Center,
    ) {
        // A null bitmap still gets the glass layers, drawn over an empty tile.
        if (bitmap != null) {
            Image(
                bitmap = bitmap,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * Shapes other than "circle" share the round-rect branch and differ only in radiusPx. Unknown
 * strings take the same branch.
 */
private fun buildShapePath(shape: String, w: Float, h: Float, radiusPx: Float): Path {
    val p = Path()
    when (shape) {
        "circle" -> p.addOval(Rect(Offset.Zero, Size(w, h)))
        "square" -> p.addRoundRect(
            RoundRect(Rect(Offset.Zero, Size(w, h)), CornerRadius(radiusPx, radiusPx)),
        )
        else -> p.addRoundRect(
            RoundRect(Rect(Offset.Zero, Size(w, h)), CornerRadius(radiusPx, radiusPx)),
        )
    }
    return p
}

/**
 * The order matters. Screen layers only lighten and Multiply layers only darken, so the result
 * depends on what lies beneath each layer.
 */
private fun drawGlassLayers(
    scope: DrawScope,
    path: Path,
    size: Size,
    intensity: Float,
    noiseBrush: ShaderBrush?,
) {
    // Stroke widths scale with the width alone, so non-square sizes keep the same border thickness
    // on every side.
    val w = size.width
    val h = size.height

    // 1. Diagonal white sweep from the upper-left corner.
    scope.drawPath(
        path,
        Brush.linearGradient(
            0.00f to Color.White.copy(alpha = 0.38f * intensity),
            0.28f to Color.White.copy(alpha = 0.12f * intensity),
            0.55f to Color.Transparent,
            1.00f to Color.Transparent,
            start = Offset(0f, 0f),
            end = Offset(w * 0.95f, h * 0.95f),
        ),
        blendMode = BlendMode.Screen,
    )

    // 2. Localised white radial bloom (specular hot spot).
    scope.drawPath(
        path,
        Brush.radialGradient(
            colors = listOf(Color.White.copy(alpha = 0.32f * intensity), Color.Transparent),
            center = Offset(w * 0.26f, h * 0.18f),
            radius = w * 0.72f,
        ),
        blendMode = BlendMode.Screen,
    )

    // 3. Subtle vertical body tint - darker closer to the bottom rim.
    scope.drawPath(
        path,
        Brush.verticalGradient(
            0.0f to Color.Transparent,
            0.55f to Color.Transparent,
            1.0f to Color.Black.copy(alpha = 0.16f * intensity),
        ),
    )

    // 4. Dark vignette - suggests light bending around the curved edges.
    scope.drawPath(
        path,
        Brush.verticalGradient(
            0.0f to Color.Transparent,
            0.65f to Color.Transparent,
            1.0f to Color.Black.copy(alpha = 0.28f * intensity),
        ),
        style = Stroke(width = w * 0.09f),
        blendMode = BlendMode.Multiply,
    )

    // 5. Bright ring along the top edge; the clip keeps only the inner
    // half of the stroke.
    scope.drawPath(
        path,
        Brush.verticalGradient(
            0.0f to Color.White.copy(alpha = 0.34f * intensity),
            0.32f to Color.Transparent,
        ),
        style = Stroke(width = w * 0.055f),
        blendMode = BlendMode.Screen,
    )

    // 6. Noise grain, scaled with the intensity.
    noiseBrush?.let {
        // With a null brush the grain layer is skipped and the other layers are unchanged.
        scope.drawPath(
            path,
            it,
            alpha = 0.35f * intensity,
            blendMode = BlendMode.Overlay,
        )
    }
}

/**
 * This is called after the restore, so only the Box clip bounds the rim strokes.
 */
private fun drawRim(scope: DrawScope, path: Path, size: Size, intensity: Float) {
    val w = size.width
    // The width is 3.2 percent of the tile, limited to 1.2..3.2px. A 96px tile gives 3.07px, 200px
    // gives 3.2, and 30px gives 1.2.
    val rim = (w * 0.032f).coerceIn(1.2f, 3.2f)
    // Outer hairline — bright on the top / left.
    scope.drawPath(
        path,
        Brush.linearGradient(
            0.00f to Color.White.copy(alpha = 0.85f * intensity),
            0.35f to Color.White.copy(alpha = 0.14f * intensity),
            0.62f to Color.White.copy(alpha = 0.10f * intensity),
            1.00f to Color.White.copy(alpha = 0.48f * intensity),
            start = Offset(0f, 0f),
            end = Offset(w, size.height),
        ),
        style = Stroke(width = rim),
    )
    // Inner shadow rim — darkens the stroke, gives the "thick glass" cue.
    scope.drawPath(
        path,
        Brush.linearGradient(
            0.0f to Color.Black.copy(alpha = 0.18f * intensity),
            1.0f to Color.Black.copy(alpha = 0.06f * intensity),
            start = Offset(0f, 0f),
            end = Offset(w, size.height),
        ),
        style = Stroke(width = rim * 0.45f),
        blendMode = BlendMode.Multiply,
    )
}

/**
 * Maps an icon-shape string to the rounded-corner radius in pixels used
 * by the glass effect.
 */
fun glassCornerRadius(shape: String, sizePx: Float): Float = when (shape) {
    "circle" -> sizePx * 0.5f
    "rounded" -> sizePx * 0.18f
    "square" -> sizePx * 0.06f
    "squircle" -> sizePx * 0.225f
    else -> sizePx * 0.225f
}
