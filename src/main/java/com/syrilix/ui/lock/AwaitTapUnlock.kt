package com.syrilix.ui.lock

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Tap detector for the lock-screen layer; only onTap is handled, the other callbacks keep their defaults. */
internal suspend fun PointerInputScope.awaitTapUnlock() {
    // Suspends for as long as the pointer input runs. Taps are detected and dropped.
    detectTapGestures(onTap = { })
}
