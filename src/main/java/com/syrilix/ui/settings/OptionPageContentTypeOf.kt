/*
 * Maps a list index to the content type that contentType gives for the item at that index; an
 * index outside items throws.
 */
package com.syrilix.ui.settings

class OptionPageContentTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
