package com.syrilix.ui.lock

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.lockScreenTapGesture(
    editing: MutableState<Boolean>, haptics: HapticFeedback, musicOpen: MutableState<Boolean>, stylePanel: MutableState<Boolean>, gallery: MutableState<Boolean>
): Unit {
    // Only a long press is handled: it gives haptic feedback, enters edit mode and closes the
    // music, style and gallery overlays. No taps are detected while editing.
    if (!editing.value) detectTapGestures(onDoubleTap = null, onLongPress = {
        haptics.performHapticFeedback(HapticFeedbackType.LongPress);
        editing.value = true
        musicOpen.value = false;
        stylePanel.value = false;
        gallery.value = false
    })
}
