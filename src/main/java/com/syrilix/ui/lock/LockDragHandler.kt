/*
 * Routes per-event drag deltas for three gestures through one callback type, with classId choosing
 * how the untyped first, second and third fields are cast. Branches 0 and 1 receive a Float delta.
 * The island pull receives an Offset and uses only its y. Every branch consumes the change before
 * acting on it.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import com.syrilix.ui.control.ControlCenterController
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Drag handler shared by three gestures: 0 lock-screen drag, 1 control-center pull, else island pull. */
internal class LockDragHandler(
    private val classId: Int,
    private val first: Any?,
    private val amount: Float,
    private val second: Any?,
    private val third: Any?,
) : (PointerInputChange, Any) -> Unit {
    override fun invoke(p1: PointerInputChange, p2: Any) {

        when (classId) {
            0 -> {
                val change: PointerInputChange = p1
                val dragAmount = p2 as Float
                change.consume()
                val tracker = first as VelocityTracker
                val dragLive = third as MutableFloatState
                tracker.addPosition(change.uptimeMillis, change.position)
                val max = amount
                val drag = second as Animatable<Float, AnimationVector1D>
                // Accumulates only upward pull. With max 1000 and drag at 0 the range is -1000..0,
                // so an offset of -50 plus a +80 step clamps to 0 instead of 30. This requires
                // drag.value <= max, because coerceIn throws when its lower bound exceeds its
                // upper bound.
                dragLive.floatValue = (dragLive.floatValue + dragAmount).coerceIn(-max, -drag.value)
            }
            1 -> {
                val change: PointerInputChange = p1
                val dragAmount = p2 as Float
                change.consume()
                val maxPull = amount
                // The value is overwritten, not accumulated: a 32 px step leaves 2 here and
                // discards earlier steps.
                val velRef = first as Ref.FloatRef
                // Latest drag step, scaled down.
                velRef.element = dragAmount / 16f
                val ctrl = third as ControlCenterController
                (second as CoroutineScope).launch {
                    cometControlDrag(ctrl, dragAmount, maxPull)
                }
            }
            else -> {
                val change: PointerInputChange = p1
                val dragAmount = p2 as Offset
                change.consume()
                val maxPull = amount
                val endRef = first as Ref.FloatRef
                // Sums vertical movement only: steps of 10, -4 and 6 leave 12, and x is dropped.
                endRef.element += dragAmount.y
                val animY = second as Animatable<Float, AnimationVector1D>
                val islandScope = third as CoroutineScope
                islandScope.launch {
                    islandDrag(animY, endRef, maxPull)
                }
            }
        }
    }
}
