/*
 * Uses a drag depth, a maximum drag distance and a drag offset, shared by every variant, to act as
 * one of several Compose callbacks. Variant 0 draws a glow and an outline over the content.
 * Variants 1, 2 and 3, and any number outside 0 to 4, set layer translation, scale or alpha.
 * Variant 4 turns a Float into a Modifier. Every variant except 4 returns Unit, and the two extra
 * constructors reorder the same arguments and fix the variant to 1 and 4.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp

/** Drawing and layer transforms of the lock screen that depend on the drag offset; [variant] selects which one runs. */
class LockScreenLambda3(
    val nextDepth: Animatable<Float, AnimationVector1D>,
    val maxDrag: Float,
    val animOffset: MutableFloatState,
    val variant: Int,
) : (Any?) -> Any? {

    /**
     * Fixes variant to 1, the layer translation.
     */
    constructor(
        animatable: Animatable<Float, AnimationVector1D>,
        state: MutableFloatState,
        f: Float,
    ) : this(animatable, f, state, 1)

    /**
     * Fixes variant to 4, the Modifier factory.
     */
    constructor(
        state: MutableFloatState,
        animatable: Animatable<Float, AnimationVector1D>,
        f: Float,
    ) : this(animatable, f, state, 4)

    override fun invoke(o: Any?): Any? {
        when (variant) {
            0 -> {
                val scope = o as ContentDrawScope
                scope.drawContent()
                val depth = nextDepth.value
                // Upward drag (negative offset plus depth) as a fraction of maxDrag, amplified
                // nine times and clamped to 0..1. With maxDrag 900, offset -50 and depth 0, 50/900
                // × 9 gives 0.5, and the value saturates at 1 from 100 pixels on.
                val progress = ((-(animOffset.floatValue + depth) / maxDrag).coerceIn(0.0f, 1.0f) * 9.0f)
                    .coerceIn(0.0f, 1.0f)
                if (progress > 0.0f) {
                    // Guards the division by the height below.
                    if (scope.size.height > 0.0f) {
                        with(scope) {
                            // The corner radius grows from 0 to 44 dp with progress.
                            val radius = 44.dp.toPx() * progress
                            // Fraction of the height covered by the bottom glow
                            val glowFraction = 90.dp.toPx() / size.height
                            // Transparent down to the last 90 dp, then fading to white at up to
                            // 10% alpha. At 900 px height with a 180 px glow band, the fade starts
                            // at 0.8.
                            drawRect(
                                Brush.verticalGradient(
                                    0.0f to Color.Transparent,
                                    (1.0f - glowFraction).coerceIn(0.0f, 1.0f) to Color.Transparent,
                                    1.0f to Color.White.copy(alpha = 0.1f * progress),
                                )
                            )
                            val strokeWidth = 1.5.dp.toPx()
                            // The outline's gradient covers only the lower 60% of that band, so it
                            // shows near the bottom.
                            val gradient = Brush.verticalGradient(
                                0.0f to Color.Transparent,
                                (1.0f - glowFraction * 0.6f).coerceIn(0.0f, 1.0f) to Color.Transparent,
                                1.0f to Color.White.copy(alpha = progress * 0.55f),
                            )
                            val halfStroke = strokeWidth / 2.0f
                            // Inset by half the stroke on the sides and shifted up by the radius,
                            // so the top corners lie above the bounds and only the bottom corners
                            // show rounded, with the bottom edge half a stroke inside.
                            drawRoundRect(
                                brush = gradient,
                                topLeft = Offset(halfStroke, -radius),
                                size = Size(size.width - strokeWidth, size.height + radius - halfStroke),
                                cornerRadius = CornerRadius(radius, radius),
                                style = Stroke(width = strokeWidth),
                            )
                        }
                    }
                }
                return Unit
            }
            1 -> {
                val scope = o as GraphicsLayerScope
                // Depth minus the relative offset, clamped to -0.06..1.06 and inverted, gives a
                // shift between 1.06 and -0.06 heights. Depth 0 with offset 0 puts the layer one
                // full height down, and depth 1 puts it in place.
                val f = 1.0f - (nextDepth.value - animOffset.floatValue / maxDrag).coerceIn(-0.06f, 1.06f)
                scope.translationY = scope.size.height * f
                return Unit
            }
            2 -> {
                val scope = o as GraphicsLayerScope
                val depth = nextDepth.value
                if (depth > 0.0f) {
                    val state = animOffset
                    if (state.floatValue > 0.0f) {
                        val offset = state.floatValue
                        // Applies only with positive depth and offset. The ratio maxDrag/offset,
                        // capped at 0.7, is blended in by depth, so maxDrag 900, offset 2000 and
                        // depth 1 give scaleY 0.45, and scaleY never exceeds 1 - 0.3 × depth.
                        // Scaling is anchored at the top-left.
                        scope.scaleY = ((maxDrag / offset).coerceAtMost(0.7f) - 1.0f) * depth + 1.0f
                        scope.transformOrigin = TransformOrigin(0.0f, 0.0f)
                    }
                }
                return Unit
            }
            3 -> {
                val scope = o as GraphicsLayerScope
                val depth = nextDepth.value
                if (depth > 0.0f) {
                    val state = animOffset
                    if (state.floatValue > 0.0f) {
                        val offset = state.floatValue
                        scope.scaleY = ((maxDrag / offset).coerceAtMost(0.7f) - 1.0f) * depth + 1.0f
                        // Same scaling as variant 2, but anchored at the top centre.
                        scope.transformOrigin = TransformOrigin(0.5f, 0.0f)
                    }
                }
                return Unit
            }
            4 -> {
                val floatValue = o as Float
                val state = animOffset
                // The Float argument goes only to the layer callback, and both callbacks get the
                // same offset state.
                return Modifier
                    .onGloballyPositioned { `LockScreenKt$$ExternalSyntheticLambda9`(state, 6).invoke(it) }
                    .graphicsLayer { LockScreenLambda51(nextDepth, maxDrag, floatValue, state, 0).invoke(this) }
            }
            else -> {
                val scope = o as GraphicsLayerScope
                val depth = nextDepth.value
                // At depth 0 the layer sits 120 dp above its place (density × 120 px) and moves
                // down to 0 at depth 1, then is lifted further by the offset.
                val f = (1.0f - depth) * -(scope.density * 120)
                val state = animOffset
                scope.translationY = f - state.floatValue
                // Alpha falls linearly to 0 as the offset reaches 1.6 × maxDrag, so maxDrag 500
                // and offset 400 give 0.5.
                scope.alpha = (1.0f - state.floatValue / (maxDrag * 1.6f)).coerceIn(0.0f, 1.0f)
                // Scale runs from 0.94 at depth 0 to 1.0 at depth 1.
                val scale = depth * 0.06f + 0.94f
                scope.scaleX = scale
                scope.scaleY = scale
                return Unit
            }
        }
    }
}
