/*
 * Provides two callbacks selected by classId: case 0 squashes a graphics layer vertically as an
 * Animatable's progress rises, and any other id fills and strokes a TextOutline path with white
 * gradients and a moving highlight. The captured values change role per case: amount is a scale
 * numerator or an alpha multiplier, extent is a pivot fraction or a stroke width, and stateValue
 * is a MutableFloatState or an InfiniteTransition animation state, so a classId paired with the
 * wrong values throws ClassCastException.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import com.syrilix.ui.onboarding.TextOutline

class LockScreenLambda51(
    private val source: Any,
    private val amount: Float,
    private val extent: Float,
    private val stateValue: State<*>,
    private val classId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val unit = Unit
        val ratio = amount
        val subject = source
        val state = stateValue
        return when (classId) {
            0 -> {
                val layer = p1 as GraphicsLayerScope
                val progress = ((subject as Animatable<*, *>).value as Number).toFloat()
                // Scaling is skipped while progress or the float state is 0 or below, which also
                // keeps the division below from running on zero.
                if (progress > 0f) {
                    val floatState = state as MutableFloatState
                    if (floatState.floatValue > 0f) {
                        // The target is amount over the state value, capped at 0.7; for example,
                        // 100 over 400 gives 0.25, and progress 0.5 sets scaleY to 1 + (0.25 − 1)
                        // × 0.5 = 0.625.
                        val target = (ratio / floatState.floatValue).coerceAtMost(0.7f)
                        layer.scaleY = 1f + (target - 1f) * progress
                        // The pivot sits on the top edge at horizontal fraction extent, so the
                        // layer shrinks toward its top.
                        layer.transformOrigin = TransformOrigin(extent, 0f)
                    }
                }
                unit
            }
            else -> {
                val transition = state as InfiniteTransition.TransitionAnimationState<*, *>
                val scope = p1 as DrawScope
                val h = scope.size.height
                val w = scope.size.width
                val path = (subject as TextOutline).path
                // The base fill is a top-to-bottom gradient whose alphas scale with amount, with
                // only the first stop capped at 1.
                scope.drawPath(
                    path = path,
                    brush = Brush.verticalGradient(
                        listOf(
                            Color.White.copy(alpha = (0.74f * ratio).coerceAtMost(1f)),
                            Color.White.copy(alpha = 0.50f * ratio),
                            Color.White.copy(alpha = ratio * 0.62f),
                        ),
                        0f,
                        h,
                    ),
                )
                // Glossy highlight band swept across the outline, clipped to its shape
                scope.clipPath(path) {
                    // The transition value, as a fraction of the width, sets the band centre; with
                    // width 200 and value 0.5, the gradient runs from x 64 at the top to x 136 at
                    // the bottom.
                    val sweepX = (transition.value as Number).toFloat() * w
                    val band = w * 0.18f
                    val sweep = Brush.linearGradient(
                        listOf(Color.Transparent, Color.White.copy(alpha = 0.55f), Color.Transparent),
                        start = Offset(sweepX - band, 0f),
                        end = Offset(sweepX + band, h),
                    )
                    drawRect(brush = sweep)
                    // Because this stroke is clipped to the path, only the inner half of its 3 ×
                    // extent width shows.
                    drawPath(path = path, color = Color(0xFF3A1D5C).copy(alpha = 0.22f), style = Stroke(width = extent * 3f))
                }
                // This rim stroke is drawn last and unclipped, so it lies over the fill and
                // highlight; its gradient runs from the top-left origin to the bottom-right
                // corner.
                scope.drawPath(path = path, brush = Brush.linearGradient(listOf(Color.White.copy(alpha = 0.95f), Color.White.copy(alpha = 0.25f), Color.White.copy(alpha = 0.70f)), end = Offset(w, h)), style = Stroke(width = extent))
                unit
            }
        }
    }
}
