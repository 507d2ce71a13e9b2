/*
 * A no-argument action that hands the option's id to onPick, reading option.id at call time rather
 * than at construction.
 */
package com.syrilix.ui.settings

internal class OptionPickAction(private val onPick: (String) -> Unit, private val option: Opt) :
    () -> Unit {
  override fun invoke() = onPick(option.id)
}
