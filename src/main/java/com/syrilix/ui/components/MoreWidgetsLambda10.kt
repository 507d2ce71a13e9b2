/*
 * Packages a WorldClockWidget call as a composable function with no arguments, holding the label,
 * toggle, zone id, value, style and two modifiers so the same call can be run again later.
 */
package com.syrilix.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class `MoreWidgetsLambda10`(private val label: String, private val toggle: Boolean, private val zoneId: String, private val value: Int,
    private val style: Int, private val modifier: Modifier, private val innerModifier: Modifier, private val changed: Int):
    @Composable () -> Unit {
  @Composable
  public override operator fun invoke() {
    // Recalls WorldClockWidget with the captured arguments.
    WorldClockWidget(label, toggle, zoneId, value, style, modifier, innerModifier)
  }
}
