package com.syrilix.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import com.syrilix.ui.glass.GlassState

/**
 * NeverEqualPolicy makes every set notify readers, even if the new value equals the old.
 */
object HomeGlass {
    /** Live glass state; null until set. */
    var state by mutableStateOf<GlassState?>(null, neverEqualPolicy())
}
