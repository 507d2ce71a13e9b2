/*
 * Re-invokes a button composable with the captured icon, size and click handler and the composer
 * it receives. It calls CtlButton_rAjV9yQ for classId 0, BigCtl_rAjV9yQ for 1, and
 * RoundGlassButton_rAjV9yQ otherwise.
 */
package com.syrilix.ui.island

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.vector.ImageVector
import com.syrilix.ui.fx.DustKt
import kotlin.ResultKt

// classId picks which of the three button composables is restarted.
class DynamicIslandSyntheticLambda29(
    val icon: ImageVector,
    val size: Float,
    val onClick: Function0<*>,
    val changed: Int,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 must be a ComposerImpl or the cast throws; p2 is never read.
        val impl = p1 as ComposerImpl
        return when (classId) {
            0 -> {
                // Each branch sets the low bit of changed before updateChangedFlags, so 4 becomes
                // 5.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                DynamicIslandKt.CtlButton_rAjV9yQ(icon, size, onClick, impl, updateChangedFlags)
                Unit
            }
            1 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                DustKt.BigCtl_rAjV9yQ(icon, size, onClick, impl, updateChangedFlags)
                Unit
            }
            else -> {
                // Any classId other than 0 or 1, negatives included, reaches this branch.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                ResultKt.RoundGlassButton_rAjV9yQ(icon, size, onClick, impl, updateChangedFlags)
                Unit
            }
        }
    }
}
