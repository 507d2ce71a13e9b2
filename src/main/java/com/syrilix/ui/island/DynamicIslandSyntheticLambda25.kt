/*
 * Draws six rounded bars whose heights move with a shared phase animation and scale with an
 * amplitude Animatable. Both states are read again on every draw.
 */
package com.syrilix.ui.island

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.`InfiniteTransition$TransitionAnimationState`
import androidx.compose.ui.geometry.RectKt
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope

class DynamicIslandSyntheticLambda25(
    val amplitude: Animatable<*, *>,
    val color: Long,
    val phase: `InfiniteTransition$TransitionAnimationState`,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val scope = p1 as DrawScope
        // Six bars with gaps of one bar width between them
        val barWidth = Size.getWidth_impl(scope.getSize_NH_jbRc()) / (6 * 2.0f - 1.0f)
        for (i in 0 until 6) {
            val state = phase
            val phaseValue = (state.`value$delegate`.value as Number).toFloat()
            val index = i.toFloat()
            // Both waves are sines shifted into 0..1 by ×0.5 + 0.5, and this one offsets each bar
            // by 1.3 radians.
            val slowWave = Math.sin((1.3f * index + `Scale$$ExternalSyntheticOutline0`.`m$1`(index, 0.37f, 1.0f, phaseValue)).toDouble()).toFloat() * 0.5f + 0.5f
            // The fast wave doubles the phase and offsets bars by 2.1 radians, so neighbouring
            // bars fall out of step.
            val fastWave = Math.sin((2.1f * index + (state.`value$delegate`.value as Number).toFloat() * 2.0f).toDouble()).toFloat() * 0.5f + 0.5f
            val height = Size.getHeight_impl(scope.getSize_NH_jbRc())
            // Height runs from 18% of the canvas at amplitude 0 to 100% when both waves and
            // amplitude are 1, since 0.82 + 0.18 = 1.
            val barHeight = ((fastWave * 0.45f + slowWave * 0.55f) * ((amplitude.value as Number).toFloat() * 0.82f) + 0.18f) * height
            val topLeft = RectKt.Offset(index * barWidth * 2.0f, (Size.getHeight_impl(scope.getSize_NH_jbRc()) - barHeight) / 2.0f)
            val barSize = RectKt.Size(barWidth, barHeight)
            // A half-width radius gives each bar fully rounded ends.
            val radius = barWidth / 2.0f
            val cornerRadius = RectKt.CornerRadius(radius, radius)
            DrawScope.`drawRoundRect_u_Aw5IA$default`(scope, color, topLeft, barSize, cornerRadius, null, 240)
        }
        return Unit
    }
}
