package com.syrilix.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Variant 0 restarts a usage ring, any other variant a setting row. */
class ExtraWidgetsKtExternalSyntheticLambda27(
    val item: Any,
    val color: Long,
    val label: String,
    val modifierOrAction: Any,
    val changed: Int,
    val classId: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        when (classId) {
            // The color is held as its packed Long bits; toULong restores the same Color. The
            // casts rely on classId matching the captured item types.
            0 -> UsageRing(item as Usage, Color(color.toULong()), label, modifierOrAction as Modifier, composer, updateChangedFlags(changed or 1))
            else -> SettingRow(item as ImageVector, Color(color.toULong()), label, modifierOrAction as Function0<Unit>, composer, updateChangedFlags(changed or 1))
        }
    }
}
