package com.syrilix.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class ExtraWidgetsKtExternalSyntheticLambda30(
    val fraction: Float,
    val changed: Int,
    val color: Long,
    val modifier: Modifier,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        // Re-runs Bar with the captured arguments, restoring the Color from its packed Long.
        Bar(fraction, Color(color.toULong()), modifier, composer, updateChangedFlags(changed or 1))
    }
}
