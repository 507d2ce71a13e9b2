/*
 * Stores the inputs of one AnalogClockWidget call so that invoking the object composes the clock
 * again unchanged.
 */
package com.syrilix.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Fields are read-only, so updated clock values need a new instance.
 */
class ExtraWidgetsKtExternalSyntheticLambda23(
    val text: String,
    val flag: Boolean,
    val firstNumber: Int,
    val secondNumber: Int,
    val modifier: Modifier,
    val innerModifier: Modifier,
    val changed: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Re-runs AnalogClockWidget with the captured arguments.
        AnalogClockWidget(text, flag, firstNumber, secondNumber, modifier, innerModifier)
    }
}
