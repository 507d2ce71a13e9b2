package com.syrilix.ai

import android.speech.tts.TextToSpeech

import kotlinx.coroutines.launch

/** Runs the deferred speak once the TTS engine has initialized. */
class TtsInitListener : TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {
        // Hops to the main scope, where speak and its state live.
        CometAssistant.scope.launch {
            if (status == TextToSpeech.SUCCESS) {
                CometAssistant.ttsReady = true
                CometAssistant.ttsPending?.invoke()
            }
            // Cleared whether init succeeded or not, so a failed init discards the queued speak.
            CometAssistant.ttsPending = null
        }
    }
}
