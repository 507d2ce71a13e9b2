package com.syrilix.ui.island

import kotlinx.coroutines.delay

/** Collapse the expanded pane after a delay when no call is active. */
suspend fun autoCollapse(model: IslandModel) {
    if (model.expanded && model.call == null) {
        // The state is checked once, before the 9 s wait, not after it.
        delay(9000)
        model.expanded = false
    }
}
