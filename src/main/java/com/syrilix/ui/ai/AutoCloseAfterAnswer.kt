package com.syrilix.ui.ai

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.syrilix.ai.CometAssistant
import com.syrilix.ai.CometAssistant.Msg
import com.syrilix.ai.CometAssistant.Phase
import kotlinx.coroutines.delay

internal suspend fun autoCloseAfterAnswer(
    answer: Msg?,
    phase: Phase,
    voiceMode: Boolean,
    kb: SoftwareKeyboardController?,
    latestClose: MutableState<() -> Unit>,
) {
    val msg = answer ?: return
    // Only settled answers while the assistant is idle qualify.
    if (msg.pending || msg.error || phase != Phase.Idle) return
    if (!voiceMode) return
    // Only short answers that offer follow-up chips close on their own.
    if (msg.chips.isEmpty()) return
    // A 70-character answer still qualifies. One of 71 characters does not.
    if (msg.text.length > 70) return
    // If the calling coroutine is cancelled during this 3.5-second wait, delay throws and nothing
    // closes.
    delay(3500)
    // Close only if nothing new happened during the wait.
    if (
        com.syrilix.ai.CometAssistant.phase == Phase.Idle &&
        CometAssistant.messages.lastOrNull() == msg
    ) {
        // An empty message list yields null, which never equals msg, so nothing closes.
        cometAiOverlayClose(kb, latestClose)
    }
}
