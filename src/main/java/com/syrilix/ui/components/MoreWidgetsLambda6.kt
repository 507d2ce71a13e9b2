package com.syrilix.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

internal class `MoreWidgetsLambda6`(private val photo: String, private val index: Int, private val size: Int, private val modifier: Modifier,
    private val innerModifier: Modifier, private val mode: Int, private val changed: Int, private val defaults: Int):
    Function2<Any?, Any?, Any> {
  public override operator fun invoke(composer: Any?, force: Any?): Any {
    // Recalls PhotoWidget with the captured arguments; "or 1" sets the low changed bit that forces
    // the call to run.
    PhotoWidget(photo, index, size, modifier, innerModifier, mode, composer as Composer, updateChangedFlags(changed or 1), defaults)
    return Unit
  }
}
