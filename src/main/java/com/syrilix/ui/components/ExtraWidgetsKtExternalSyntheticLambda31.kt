package com.syrilix.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class ExtraWidgetsKtExternalSyntheticLambda31(
    val label: String,
    val fraction: Float,
    val color: Long,
    val modifier: Modifier,
    val changed: Int,
    val defaults: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        // Re-runs ProgressRow with the captured arguments; the captured defaults are passed on as
        // they were.
        ProgressRow(label, fraction, Color(color.toULong()), modifier, composer, updateChangedFlags(changed or 1), defaults)
    }
}
