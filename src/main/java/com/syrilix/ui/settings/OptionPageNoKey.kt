package com.syrilix.ui.settings

// Yields no value for any item.
object OptionPageNoKey : (Any?) -> Nothing? {
  /**
   * The Nothing? return type means this can only ever return null.
   */
  override fun invoke(item: Any?): Nothing? = null
}
