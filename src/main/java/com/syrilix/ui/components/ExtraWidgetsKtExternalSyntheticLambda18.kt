package com.syrilix.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.LinearGradient

class ExtraWidgetsKtExternalSyntheticLambda18(
    val modifier: Modifier,
    val innerModifier: Modifier,
    val gradient: LinearGradient,
    val level: Int,
    val alignment: Alignment,
    val flag: Boolean,
    val content: ComposableLambdaImpl,
    val changed: Int,
    val defaults: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        // Re-runs WidgetBox with the captured arguments and ignores the incoming flags; the
        // captured defaults are passed on as they were.
        WidgetBox(modifier, innerModifier, gradient, level, alignment, flag, content, composer, updateChangedFlags(changed or 1), defaults)
    }
}
