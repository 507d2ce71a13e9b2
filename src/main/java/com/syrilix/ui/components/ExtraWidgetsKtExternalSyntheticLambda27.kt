/*
 * Keeps the arguments of a UsageRing or NavRow call in loosely typed fields and casts them back
 * when invoked.
 */
package com.syrilix.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.syrilix.ui.home.NavRow

/** Variant 0 restarts a usage ring, any other variant a setting row. */
class ExtraWidgetsKtExternalSyntheticLambda27(
    val item: Any,
    val color: Long,
    val label: String,
    val modifierOrAction: Any,
    val changed: Int,
    val classId: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        when (classId) {
            // The Long carries the raw Color bits, so toULong rebuilds the same color; an item
            // that is not the expected type for classId throws ClassCastException.
            0 -> UsageRing(item as Usage, Color(color.toULong()), label, modifierOrAction as Modifier)
            else -> NavRow(item as ImageVector, Color(color.toULong()), label, null, modifierOrAction as Function0<Unit>)
        }
    }
}
