/*
 * Stores the inputs of one BigClockWidget call so that invoking the object composes the widget
 * again with the same texts, flags, numbers and modifier.
 */
package com.syrilix.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Fields are read-only, so new clock values require a new instance.
 */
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
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Re-runs BigClockWidget with the captured arguments.
        BigClockWidget(primaryText, primaryFlag, secondaryText, firstNumber, secondaryFlag, secondNumber, thirdNumber, modifier)
    }
}
