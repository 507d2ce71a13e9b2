/*
 * Turns the current Float value of an Animatable into a visual change, picking one of many effects
 * by classId. Most ids cast the receiver to GraphicsLayerScope and set alpha, scale, translation,
 * rotation or a blur. Ids 11 and 24 instead cast it to DrawScope and draw a lock icon or a
 * progress ring. Every call reads animatable.value again, so invoking it on each frame follows the
 * animation. The caller must pass a receiver that matches the id and an Animatable that holds a
 * Float, or a cast throws ClassCastException.
 */
package com.syrilix.ui.lock

import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.dp
import com.syrilix.ui.theme.CometBrand
import kotlin.math.abs

/**
 * Holds no state of its own; both fields are fixed at construction, so one instance always applies
 * the same effect to whatever receiver it gets.
 */
class PasscodeLambda(
    private val animatable: Animatable<*, *>,
    private val classId: Int,
) : Function1<Any?, Any> {

    /**
     * Ids with no branch of their own fall through to else, which scales uniformly. Ids 15, 16 and
     * 20 give the same alpha, as do 12 and 25.
     */
    override fun invoke(receiver: Any?): Any = when (classId) {
        // 0 — horizontal offset
        0 -> {
            (receiver as GraphicsLayerScope).translationX = animatable.value as Float
            Unit
        }

        // 1 — fade in + slide up
        1 -> {
            val layer = receiver as GraphicsLayerScope
            val progress = animatable.value as Float
            // Doubling makes the layer fully opaque halfway through: progress 0.25 gives alpha
            // 0.5, and 0.5 or more gives 1.
            layer.alpha = (progress * 2f).coerceIn(0f, 1f)
            // Offset in pixels is 90 dp times the remaining progress. At progress 0.5 with density
            // 2 that is 90 px; clamping keeps overshoot past 1 from lifting the layer above its
            // rest position.
            layer.translationY = layer.density * 90 * (1f - progress.coerceIn(0f, 1f))
            Unit
        }

        // 2 — fade
        2 -> {
            val layer = receiver as GraphicsLayerScope
            val progress = animatable.value as Float
            layer.alpha = progress.coerceIn(0f, 1f)
            Unit
        }

        // 3 — slide up
        3 -> {
            val layer = receiver as GraphicsLayerScope
            val progress = animatable.value as Float
            // Progress is not clamped here, so 0 starts 420 dp below and values above 1 move the
            // layer above its rest position.
            layer.translationY = layer.density * 420 * (1f - progress)
            Unit
        }

        // 4 — squish, anchored at top or bottom depending on direction
        4 -> {
            val layer = receiver as GraphicsLayerScope
            val strength = animatable.value as Float
            // The sign only picks the anchor; abs gives the size. Strength ±1 gives scaleY 1.07
            // and scaleX 0.965.
            layer.scaleY = 1f + 0.07f * abs(strength)
            layer.scaleX = 1f - 0.035f * abs(strength)
            // A positive strength pins the bottom edge so the layer stretches upward; zero or
            // negative pins the top edge.
            layer.transformOrigin = TransformOrigin(0.5f, if (strength > 0f) 1f else 0f)
            Unit
        }

        // 5 — fade, shrink and blur (blur only on API 31+)
        5 -> {
            val layer = receiver as GraphicsLayerScope
            // Clamping keeps alpha between 0.28 and 1 and scale between 0.95 and 1.
            val progress = (animatable.value as Float).coerceIn(0f, 1f)
            layer.alpha = 1f - 0.72f * progress
            layer.scaleX = 1f - 0.05f * progress
            layer.scaleY = 1f - 0.05f * progress
            // BlurEffect needs API 31 (S). Below 0.02 progress, renderEffect is not assigned in
            // this branch.
            if (progress > 0.02f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // At full progress the blur radius is 16 dp, so 32 px on a density-2 screen.
                val blurPx = layer.density * 16 * progress
                layer.renderEffect = BlurEffect(blurPx, blurPx, TileMode.Clamp)
            }
            Unit
        }

        // 6 — scale + alpha
        6 -> {
            val layer = receiver as GraphicsLayerScope
            val progress = animatable.value as Float
            layer.alpha = progress.coerceIn(0f, 1f)
            // Scale grows from 0.7 to 1.0 and is not clamped, unlike alpha.
            val s = 0.7f + 0.3f * progress
            layer.scaleX = s
            layer.scaleY = s
            Unit
        }

        // 7 — slide up + fade
        7 -> {
            val layer = receiver as GraphicsLayerScope
            val progress = animatable.value as Float
            layer.translationY = layer.density * 160 * (1f - progress)
            layer.alpha = progress.coerceIn(0f, 1f)
            Unit
        }

        // 8 — zoom out from 1.1 to 1.0
        8 -> {
            val layer = receiver as GraphicsLayerScope
            val progress = animatable.value as Float
            // Progress 0 gives 1.1 and progress 1 gives 1.0, so the layer settles from slightly
            // enlarged.
            val s = 1.1f - 0.1f * progress
            layer.scaleX = s
            layer.scaleY = s
            Unit
        }

        // 9 — scale + slide + fade
        9 -> {
            val layer = receiver as GraphicsLayerScope
            val progress = animatable.value as Float
            val s = 0.94f + 0.06f * progress
            layer.scaleX = s
            layer.scaleY = s
            layer.translationY = layer.density * 36 * (1f - progress)
            // Alpha reaches 1 at two-thirds progress, before scale and slide finish.
            layer.alpha = (progress * 1.5f).coerceIn(0f, 1f)
            Unit
        }

        // 10 — alpha
        10 -> {
            val layer = receiver as GraphicsLayerScope
            layer.alpha = animatable.value as Float
            Unit
        }

        // 11 — lock icon: rotating shackle over a static body
        11 -> {
            val scope = receiver as DrawScope
            val w = scope.size.width
            val h = scope.size.height
            val bodyTop = h * 0.46f
            val shackleStroke = w * 0.11f
            // A value of 1 tilts the shackle 28 degrees counter-clockwise about its left foot,
            // where the shackle meets the body top.
            val rotation = (animatable.value as Float) * -28f
            val pivotX = w * 0.3f
            val pivotY = bodyTop
            scope.withTransform({
                rotate(rotation, pivot = Offset(pivotX, pivotY))
            }) {
                // Shackle (animated height morph via animatable)
                val shackleOffsetY = h * 0.12f - animatable.value as Float * (h * 0.08f)
                // Draws the upper half of an oval 0.4w wide and 0.44h tall, spanning x from 0.3w
                // to 0.7w, with rounded stroke ends.
                drawArc(
                    color = Color.White,
                    startAngle = 180f,
                    sweepAngle = 180f,
                    useCenter = false,
                    topLeft = Offset(w * 0.3f, shackleOffsetY),
                    size = Size(w * 0.4f, h * 0.44f),
                    style = Stroke(width = shackleStroke, cap = StrokeCap.Round),
                )
            }
            // Static body — drawn on the natural canvas, outside the rotated frame.
            scope.drawRoundRect(
                color = Color.White,
                topLeft = Offset(w * 0.18f, bodyTop),
                size = Size(w * 0.64f, h * 0.46f),
                cornerRadius = CornerRadius(w * 0.1f),
            )
            // The body is drawn after the shackle, so it covers the shackle's lower ends.
            Unit
        }

        // 12 — uniform scale
        12 -> {
            val layer = receiver as GraphicsLayerScope
            layer.scaleX = animatable.value as Float
            // Value is read twice; both reads happen in the same call.
            layer.scaleY = animatable.value as Float
            Unit
        }

        // 13 — scale + alpha
        13 -> {
            val layer = receiver as GraphicsLayerScope
            val progress = animatable.value as Float
            val s = 0.4f + 0.6f * progress
            layer.scaleX = s
            layer.scaleY = s
            layer.alpha = progress.coerceIn(0f, 1f)
            Unit
        }

        // 14 — rotation
        14 -> {
            val layer = receiver as GraphicsLayerScope
            // Value 1 turns the layer 18 degrees clockwise; negative values turn it the other way.
            layer.rotationZ = (animatable.value as Float) * 18f
            Unit
        }

        // 15 — fade out
        15 -> {
            val layer = receiver as GraphicsLayerScope
            // Not clamped, so a value above 1 gives a negative alpha.
            layer.alpha = 1f - (animatable.value as Float)
            Unit
        }

        // 16 — fade out
        16 -> {
            val layer = receiver as GraphicsLayerScope
            layer.alpha = 1f - (animatable.value as Float)
            Unit
        }

        // 17 — alpha + scale down from 1.12
        17 -> {
            val layer = receiver as GraphicsLayerScope
            val progress = animatable.value as Float
            layer.alpha = progress
            // Scale eases from 1.12 down to 1.0 while alpha rises with the same progress.
            val s = 1.12f - 0.12f * progress
            layer.scaleX = s
            layer.scaleY = s
            Unit
        }

        // 18 — alpha up to 0.94
        18 -> {
            val layer = receiver as GraphicsLayerScope
            // Caps opacity at 0.94, so the layer never becomes fully opaque.
            layer.alpha = 0.94f * (animatable.value as Float)
            Unit
        }

        // 19 — alpha + slide up
        19 -> {
            val layer = receiver as GraphicsLayerScope
            val progress = animatable.value as Float
            layer.alpha = progress
            // Starts 40 dp below and rises to its place at progress 1.
            layer.translationY = layer.density * 40 * (1f - progress)
            Unit
        }

        // 20 — fade out
        20 -> {
            val layer = receiver as GraphicsLayerScope
            val fade = 1f - (animatable.value as Float)
            layer.alpha = fade
            Unit
        }

        // 21 — delayed fade + slide, starting at 35% progress
        21 -> {
            val layer = receiver as GraphicsLayerScope
            // Maps 0.35..1 onto 0..1: values up to 0.35 give 0, 0.675 gives 0.5, and 1 gives 1.
            val progress = ((animatable.value as Float - 0.35f) / 0.65f).coerceIn(0f, 1f)
            layer.alpha = progress
            layer.translationY = layer.density * 24 * (1f - progress)
            Unit
        }

        // 22 — alpha + scale
        22 -> {
            val layer = receiver as GraphicsLayerScope
            val appear = animatable.value as Float
            layer.alpha = appear.coerceIn(0f, 1f)
            // Scale grows from 0.8 to 1.0 and is not clamped.
            val s = 0.8f + 0.2f * appear
            layer.scaleX = s
            layer.scaleY = s
            Unit
        }

        // 23 — alpha + offset in pixels
        23 -> {
            val layer = receiver as GraphicsLayerScope
            val progress = animatable.value as Float
            layer.alpha = progress.coerceIn(0f, 1f)
            // The 30 is raw pixels, not scaled by density, so the travel looks smaller on denser
            // screens.
            layer.translationY = (1f - progress) * 30f
            Unit
        }

        // 24 — track ring + progress arc
        24 -> {
            val scope = receiver as DrawScope
            // Converts 10 dp to pixels with the DrawScope's own density.
            val strokePx = scope.run { 10.dp.toPx() }
            val progress = animatable.value as Float
            // With no topLeft or size, the arc fills the whole DrawScope, and the stroke is
            // centred on that edge, so half of it lies outside the bounds.
            scope.drawArc(
                color = Color.White.copy(alpha = 0.1f),
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = false,
                style = Stroke(width = strokePx),
            )
            // The sweep gradient is centred in the scope and starts at 3 o'clock, while the
            // progress arc starts at 12 o'clock.
            val brush = Brush.sweepGradient(
                listOf(
                    CometBrand.Glow,
                    CometBrand.Indigo,
                    CometBrand.Glow,
                ),
            )
            // Starts at 12 o'clock and sweeps clockwise: progress 0.25 draws a quarter ring.
            scope.drawArc(
                brush = brush,
                startAngle = -90f,
                sweepAngle = 360f * progress,
                useCenter = false,
                style = Stroke(width = strokePx, cap = StrokeCap.Round),
            )
        }

        // 25 — uniform scale
        25 -> {
            val layer = receiver as GraphicsLayerScope
            layer.scaleX = animatable.value as Float
            layer.scaleY = animatable.value as Float
            Unit
        }

        // 26 — alpha
        26 -> {
            val layer = receiver as GraphicsLayerScope
            layer.alpha = (animatable.value as Float).coerceIn(0f, 1f)
            Unit
        }

        // 27 — alpha + offset in pixels
        27 -> {
            val layer = receiver as GraphicsLayerScope
            layer.alpha = (animatable.value as Float).coerceIn(0f, 1f)
            // `as` binds before `-`, so this is (1 − value) × 60 raw pixels.
            layer.translationY = (1f - animatable.value as Float) * 60f
            Unit
        }

        // 28 — uniform scale + rotation
        28 -> {
            val layer = receiver as GraphicsLayerScope
            layer.scaleX = animatable.value as Float
            layer.scaleY = animatable.value as Float
            // Value 0 gives −30 degrees and value 1 gives 0, so the layer untwists as it grows.
            layer.rotationZ = (1f - animatable.value as Float) * -30f
            Unit
        }

        // Any other id — uniform scale
        else -> {
            // Any id without its own branch scales uniformly by the raw value, the same as ids 12
            // and 25.
            val layer = receiver as GraphicsLayerScope
            layer.scaleX = animatable.value as Float
            layer.scaleY = animatable.value as Float
            Unit
        }
    }
}
