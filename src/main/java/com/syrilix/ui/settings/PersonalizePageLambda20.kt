/*
 * Restarts a composable with a fixed size, calling MiniIcon when classId is 0 and CometTile for
 * any other id.
 */
package com.syrilix.ui.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.unit.Dp
import com.syrilix.ui.onboarding.CometTile

class PersonalizePageLambda20
constructor(
      private val size: Dp,
      private val changedFlags: Int,
      private val classId: Int,
) : ((Composer, Int) -> Unit) {
  override fun invoke(composer: Composer, flags: Int) {
    when (this.classId) {
      0 -> {
        // The saved changedFlags are used, not the incoming flags, with bit 1 set to mark the call
        // as forced.
        val updatedFlags = updateChangedFlags(changedFlags or 1)
        MiniIcon(size, composer, updatedFlags)
      }
      else -> {
        val updatedFlags = updateChangedFlags(changedFlags or 1)
        CometTile(size, composer, updatedFlags)
      }
    }
  }
}
