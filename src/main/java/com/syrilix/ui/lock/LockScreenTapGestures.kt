package com.syrilix.ui.lock

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

// тапы поглощаются и не доходят до слоя ниже
 suspend fun PointerInputScope.detectTapGestures() { detectTapGestures (onTap = { }) }
