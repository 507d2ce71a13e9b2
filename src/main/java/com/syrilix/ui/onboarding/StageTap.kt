package com.syrilix.ui.onboarding

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Consumes taps on the stage. */
private suspend fun PointerInputScope.stageTap() =
    detectTapGestures(onTap = { })
