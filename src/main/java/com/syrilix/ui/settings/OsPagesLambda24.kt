/*
 * Calls one of four composables chosen by `kind`, and any kind above 2 goes to CometSwitch. Each
 * gets the stored flags with bit 0 set, the Composer and `enabled`; invoke's own `changed`
 * argument is unused.
 */
package com.syrilix.ui.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.syrilix.ui.ai.ThinkingLine
import com.syrilix.ui.fx.DropIcon
import com.syrilix.ui.home.CometSwitch

class OsPagesLambda24(private val `$changed`: Int, private val kind: Int, private val enabled: Boolean) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> UpdateHistory(updateChangedFlags(`$changed` or 1), composer, enabled)
            1 -> ThinkingLine(updateChangedFlags(`$changed` or 1), composer, enabled)
            2 -> DropIcon(updateChangedFlags(`$changed` or 1), composer, enabled)
            else -> CometSwitch(updateChangedFlags(`$changed` or 1), composer, enabled)
        }
    }
}
