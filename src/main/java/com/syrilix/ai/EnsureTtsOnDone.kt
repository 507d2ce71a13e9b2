/*
 * Ends speaking as a success, but only for the current utterance, so stale callbacks are ignored.
 */
package com.syrilix.ai

internal fun ensureTtsOnDone(utteranceId: String?) {
            if (utteranceId != CometAssistant.utterance) return
            CometAssistant.doneSpeaking(true)
        }
