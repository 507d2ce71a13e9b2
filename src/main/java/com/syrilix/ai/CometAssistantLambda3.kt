package com.syrilix.ai

import android.speech.tts.TextToSpeech

import kotlinx.coroutines.launch

/** Runs the deferred speak once the TTS engine has initialized. */
class TtsInitListener : TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {
        // Hops to the main scope, where speak and its state live. The job installs the utterance
        // listener before the queued speak, so a spoken answer reports its end.
        CometAssistant.scope.launch(block = TtsInitJob(status))
    }
}
