/*
 * Packages a PhotoWidget call, holding the photo string, index, size, both modifiers and mode, as
 * a composable function with no arguments so the same call can be made again.
 */
package com.syrilix.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class `MoreWidgetsLambda6`(private val photo: String, private val index: Int, private val size: Int, private val modifier: Modifier,
    private val innerModifier: Modifier, private val mode: Int, private val changed: Int, private val defaults: Int):
    @Composable () -> Unit {
  @Composable
  public override operator fun invoke() {
    // Recalls PhotoWidget with the captured arguments.
    PhotoWidget(photo, index, size, modifier, innerModifier, mode)
  }
}
