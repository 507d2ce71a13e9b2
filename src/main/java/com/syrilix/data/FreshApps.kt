package com.syrilix.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy

/** Fresh-app tracking, read through Compose state so readers recompose on every change. */
object FreshApps {
    /** Granted sessions per package. */
    val sessions: Map<String, Int> by mutableStateOf(emptyMap(), neverEqualPolicy())
}
