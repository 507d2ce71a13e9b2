package com.syrilix.ui.control

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope

/** Tap panel to dismiss; long press toggles editing. */
internal suspend fun PointerInputScope.detectCloseTaps(big: MutableState<String?>, haptics: HapticFeedback, editing: MutableState<Boolean>, close: () -> Unit) =
    detectTapGestures(
        onLongPress = { haptics.performHapticFeedback(HapticFeedbackType.LongPress); editing.value = !editing.value },
        onTap = { if (big.value != null) big.value = null else close() }
    )
