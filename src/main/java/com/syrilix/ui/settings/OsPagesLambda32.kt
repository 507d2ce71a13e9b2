/*
 * Captures the arguments of OsHeroCard and, when invoked, calls it with the given Composer. The
 * first flag word gets bit 0 set, the second is passed through unchanged, and invoke's own
 * `changed` is ignored.
 */
package com.syrilix.ui.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class OsPagesLambda32(val title: String, val subtitle: String, val active: Boolean, val modifier: Modifier, val onToggle: () -> Unit, val onKeys: () -> Unit, val `$changed`: Int, val `$changed1`: Int) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        val `$composer` = composer
        val changedFlags = updateChangedFlags(`$changed` or 1)
        OsHeroCard(title, subtitle, active, modifier, onToggle, onKeys, `$composer`, changedFlags, `$changed1`)
    }
}
