/*
 * Ends speaking as a failure, ignoring callbacks from any utterance that isn't current.
 */
package com.syrilix.ai

internal fun ensureTtsOnError(utteranceId: String?) {
            if (utteranceId != CometAssistant.utterance) return
            CometAssistant.doneSpeaking(false)
        }
