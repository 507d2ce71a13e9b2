/*
 * Groups setting items under a header, with an optional labelled action.
 */
package com.syrilix.ui.settings

data class Section(
      val header: String,
      val items: List<Any>,
      val action: Pair<String, () -> Unit>? = null,
)
