package com.syrilix.ui.ai

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.syrilix.ai.CometAssistant
import kotlinx.coroutines.delay

// After a short delay, closes the overlay if it is still visible.
internal suspend fun closeAfterDelay(
    kb: SoftwareKeyboardController?,
    latestClose: MutableState<() -> Unit>,
) {
    delay(150)
    // Re-checked because the overlay may have closed during the wait.
    if (CometAssistant.visible) cometAiOverlayClose(kb, latestClose)
}
