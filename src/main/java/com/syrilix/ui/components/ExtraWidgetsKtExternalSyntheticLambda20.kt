package com.syrilix.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ExtraWidgetsKtExternalSyntheticLambda20(
    val primaryText: String,
    val primaryFlag: Boolean,
    val secondaryText: String,
    val firstNumber: Int,
    val secondaryFlag: Boolean,
    val secondNumber: Int,
    val thirdNumber: Int,
    val modifier: Modifier,
    val changed: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        // Re-runs BigClockWidget with the captured arguments, reusing the captured change flags
        // instead of the incoming ones.
        BigClockWidget(primaryText, primaryFlag, secondaryText, firstNumber, secondaryFlag, secondNumber, thirdNumber, modifier, composer, updateChangedFlags(changed or 1))
    }
}
