package com.syrilix.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ExtraWidgetsKtExternalSyntheticLambda23(
    val text: String,
    val flag: Boolean,
    val firstNumber: Int,
    val secondNumber: Int,
    val modifier: Modifier,
    val innerModifier: Modifier,
    val changed: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        // Re-runs AnalogClockWidget with the captured arguments; the incoming flags are not used.
        AnalogClockWidget(text, flag, firstNumber, secondNumber, modifier, innerModifier, composer, updateChangedFlags(changed or 1))
    }
}
