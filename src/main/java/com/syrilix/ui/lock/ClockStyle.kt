package com.syrilix.ui.lock

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue

/** Shared clock state. */
object ClockStyle {
/** Digital style: colon on/off. */
var colon by mutableStateOf(false, neverEqualPolicy())
}
