/*
 * Sets the phase to Speaking when the current utterance actually starts.
 */
package com.syrilix.ai

internal fun ensureTtsOnStart(utteranceId: String?) {
            if (utteranceId != CometAssistant.utterance) return
            CometAssistant.phase = CometAssistant.Phase.Speaking
        }
