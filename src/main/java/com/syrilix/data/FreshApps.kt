package com.syrilix.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue

/** Fresh-app tracking, read through Compose state so readers recompose on every change. */
object FreshApps {
    /** Granted sessions per package. */
    var sessions: Map<String, Int> by mutableStateOf(emptyMap(), neverEqualPolicy())
}
