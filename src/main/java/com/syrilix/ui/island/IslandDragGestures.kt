/*
 * Turns a drag into a horizontal stretch of the island. The drag is summed in a shared FloatRef,
 * and on release in PAGE mode it may flip IslandState.page.
 */
package com.syrilix.ui.island

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The stretch is -drag/d clamped to ±0.6. For example, with d = 300 a drag of -90 gives 0.3. A
 * null model counts as one page.
 */
private suspend fun PointerInputScope.islandDragGestures(
    d: Float, mode: IMode, model: IslandModel?, scope: CoroutineScope, stretch: Animatable<Float, AnimationVector1D>,
) { val drag = Ref.FloatRef(); detectDragGestures(
        onDragStart = { drag.element = 0f },
        onDrag = { _, dragAmount ->
            // accumulate the drag and stretch the island with it
            drag.element += dragAmount.x
            scope.launch { stretch.snapTo((-drag.element / d).coerceIn(-.6f, .6f)) }
        },
        onDragEnd = {
            if (mode == IMode.PAGE) {
                scope.launch {
                    val pgs = model?.pages?.size ?: 1
                    val dragged = drag.element
                    // With d = 300 the threshold is 60. A drag of -80 gives a target of 1 (next
                    // page), and a drag of 40 springs back to 0.
                    val tgt = when { dragged < -d * .2f -> 1f; dragged > d * .2f -> -1f; else -> 0f }
                    stretch.animateTo(tgt, spring(Spring.DampingRatioNoBouncy, Spring.StiffnessLow))
                    // The page stays within 0..pgs-1. It changes only after the spring settles.
                    when { tgt > 0 && IslandState.page < pgs - 1 -> IslandState.page++
                           tgt < 0 && IslandState.page > 0       -> IslandState.page--
                           else -> {} }
                }
            } else {
                // Outside PAGE mode, a release always springs back to 0 with a bouncy spring, the
                // same as a cancel.
                scope.launch { stretch.animateTo(0f, spring(Spring.DampingRatioMediumBouncy, Spring.StiffnessMediumLow)) }
            }
        },
        onDragCancel = { scope.launch { stretch.animateTo(0f, spring(Spring.DampingRatioMediumBouncy, Spring.StiffnessMediumLow)) } },
    )
}
