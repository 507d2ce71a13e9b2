package com.syrilix.ui.glass

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/** Process-wide quality level for glass surfaces, starting at 2. */
object Perf {
    /**
     * Snapshot state, so readers recompose when the level changes.
     */
    var level by mutableIntStateOf(2)
}
