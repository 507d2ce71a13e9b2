/*
 * Re-invokes Swatch with its captured label, selection, enabled flag and click handler when
 * Compose restarts that group.
 */
package com.syrilix.ui.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class PersonalizePageLambda38
constructor(
      private val label: String,
      private val selected: Boolean,
      private val enabled: Boolean,
      private val onClick: () -> Unit,
      private val changed: Int,
) : ((Composer, Int) -> Unit) {
  override fun invoke(composer: Composer, flags: Int) {
    // The saved flags are passed on with bit 1 set, and the incoming flags are ignored.
    val updatedFlags = updateChangedFlags(changed or 1)
    Swatch(label, selected, enabled, onClick, composer, updatedFlags)
  }
}
