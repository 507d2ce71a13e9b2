/*
 * Stores every argument of one WidgetBox call so that invoking the object composes WidgetBox again
 * with identical inputs.
 */
package com.syrilix.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.LinearGradient

/**
 * All fields are read-only, so a different gradient, level or content needs a new instance.
 */
class ExtraWidgetsKtExternalSyntheticLambda18(
    val modifier: Modifier,
    val innerModifier: Modifier,
    val gradient: LinearGradient,
    val level: Int,
    val alignment: Alignment,
    val flag: Boolean,
    val content: @Composable () -> Unit,
    val changed: Int,
    val defaults: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Re-runs WidgetBox with the captured arguments.
        WidgetBox(modifier, innerModifier, gradient, level, alignment, flag, content)
    }
}
