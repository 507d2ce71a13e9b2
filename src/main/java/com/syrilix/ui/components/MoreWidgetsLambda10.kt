package com.syrilix.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

internal class `MoreWidgetsLambda10`(private val label: String, private val toggle: Boolean, private val zoneId: String, private val value: Int,
    private val style: Int, private val modifier: Modifier, private val innerModifier: Modifier, private val changed: Int):
    Function2<Any?, Any?, Any> {
  public override operator fun invoke(composer: Any?, force: Any?): Any {
    // Recalls WorldClockWidget with the captured arguments; "or 1" sets the forced-change bit.
    WorldClockWidget(label, toggle, zoneId, value, style, modifier, innerModifier, composer as Composer, updateChangedFlags(changed or 1))
    return Unit
  }
}
