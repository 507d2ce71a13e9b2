package com.syrilix.ai

import kotlinx.coroutines.delay

// Lets the level meter decay while the assistant is speaking.
internal suspend fun speakLevelLoop() {
    while (CometAssistant.phase == CometAssistant.Phase.Speaking) {
        // Each 40 ms tick keeps 86%, so 1.0 falls below 0.1 after 16 ticks.
        CometAssistant.level = CometAssistant.level * 0.86f
        delay(40)
    }
}
