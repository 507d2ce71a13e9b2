/*
 * Marks the message as spoken and changes the level for each range of the current utterance.
 */
package com.syrilix.ai

internal fun ensureTtsOnRangeStart(utteranceId: String?, start: Int, end: Int) {
            if (utteranceId != CometAssistant.utterance) return
            val msg = CometAssistant.speakingMsg ?: return
            CometAssistant.spoken = msg.id
            // For non-negative start the level stays between 0.55 and 0.9955, and start 3 gives
            // 23757 % 100 = 57, so about 0.81.
            CometAssistant.level =
                0.55f + (start * 7919 % 100) * 0.45f / 100f
        }
