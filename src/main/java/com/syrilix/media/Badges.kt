package com.syrilix.media

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue

object Badges {
    /**
     * Starts as an empty map, so readers see no counts until a map is written.
     */
    var counts: Map<String, Int> by mutableStateOf(emptyMap(), neverEqualPolicy())
}
