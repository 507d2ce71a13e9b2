/*
 * Puts two lock screen callbacks behind one no-argument function type. Only the two public
 * constructors reach the private primary one. Each sets kind and fills exactly the nullable fields
 * its branch dereferences, which is why the !! checks hold.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import com.syrilix.ui.island.IMode
import com.syrilix.ui.island.IslandModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// kind 0 opens the PIN pad, kind 1 handles the end of a drag on the island
class LockScreenPinOrIslandAction private constructor(
    private val kind: Int,
    private val scope: CoroutineScope,
    private val amount: Float,
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val ref: Ref.FloatRef?,
    private val mode: IMode?,
    private val model: IslandModel?,
    private val pinState: MutableState<Stage>?,
    private val pinEntryState: MutableState<String>?,
    private val secondAnimatable: Animatable<Float, AnimationVector1D>?,
) : () -> Unit {

    constructor(
        ref: Ref.FloatRef,
        amount: Float,
        mode: IMode,
        model: IslandModel,
        scope: CoroutineScope,
        animatable: Animatable<Float, AnimationVector1D>,
    ) : this(1, scope, amount, animatable, ref, mode, model, null, null, null)

    constructor(
        scope: CoroutineScope,
        pinState: MutableState<Stage>,
        pinEntryState: MutableState<String>,
        animatable: Animatable<Float, AnimationVector1D>,
        secondAnimatable: Animatable<Float, AnimationVector1D>,
        amount: Float,
    ) : this(0, scope, amount, animatable, null, null, null, pinState, pinEntryState, secondAnimatable)

    override fun invoke() {
        if (kind == 0) {
            openPin(scope, pinState!!, pinEntryState!!, animatable, secondAnimatable!!, amount)
            return
        }
        // The FloatRef is shared with whatever writes it, so this reads the drag distance at call
        // time; mode, by contrast, is fixed when the action is built.
        val dx = ref!!.element
        // The thresholds scale with amount. At 2.5, a drag past 90 expands a compact island, and
        // one below -65 collapses an expanded one.
        if (dx > 36 * amount && mode == IMode.COMPACT) { model!!.expanded = true }
        if (ref.element < -26 * amount && mode == IMode.EXPANDED) {
            model!!.expanded = false; model.flash = null
        }
        // Whatever the outcome, the drag offset animates back to zero in a new coroutine.
        scope.launch { animatable.animateTo(0f) }
    }
}
