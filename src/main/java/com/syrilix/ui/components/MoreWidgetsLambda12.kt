/*
 * Packages a MoonDisc call with its phase and modifier as a composable function with no arguments,
 * so the call can be repeated.
 */
package com.syrilix.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class `MoreWidgetsLambda12`(private val phase: Double, private val modifier: Modifier, private val changed: Int):
    @Composable () -> Unit {
  @Composable
  public override operator fun invoke() {
    // Recalls MoonDisc with the captured arguments.
    MoonDisc(phase, modifier)
  }
}
