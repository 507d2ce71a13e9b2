package com.syrilix.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

internal class `MoreWidgetsLambda12`(private val phase: Double, private val modifier: Modifier, private val changed: Int):
    Function2<Any?, Any?, Any> {
  public override operator fun invoke(composer: Any?, force: Any?): Any {
    // Recalls MoonDisc with the captured arguments; "or 1" sets the forced-change bit.
    MoonDisc(phase, modifier, composer as Composer, updateChangedFlags(changed or 1))
    return Unit
  }
}
