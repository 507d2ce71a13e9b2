package com.syrilix.ui.lock

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue

/** Shared stopwatch state. */
object LockStopwatch {
/**
 * These live in an object, so the whole process shares one stopwatch. It starts stopped, with
 * startAt and accumulated both 0.
 */
var running by mutableStateOf(false, neverEqualPolicy())
var startAt by mutableLongStateOf(0L)
var accumulated by mutableLongStateOf(0L)

}
