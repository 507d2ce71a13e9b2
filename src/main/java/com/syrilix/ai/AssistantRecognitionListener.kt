/*
 * Feeds Android speech-recognition callbacks into the shared state on CometAssistant: phase, a
 * 0..1 input level, the latest partial transcript and a hint shown to the user. Partial results
 * are kept in CometAssistant.partial, so that a blank final result or a no-match/timeout error can
 * still submit what was heard through CometAssistant.ask. Both onResults and onError clear partial
 * on every path. Messages are in Italian only when env.lang is exactly "it".
 */
package com.syrilix.ai

import android.Manifest
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer

internal class AssistantRecognitionListener(val env: CometAssistant.Env) : RecognitionListener {

    override fun onReadyForSpeech(params: Bundle?) {
        CometAssistant.phase = CometAssistant.Phase.Listening
    }

    override fun onRmsChanged(rmsdB: Float) {
        // Maps rmsdB linearly onto 0..1, so -2 dB gives 0 and 10 dB gives 1; for example, 4 dB
        // gives (4+2)/12 = 0.5. Values outside that range are clamped.
        CometAssistant.level = ((rmsdB + 2f) / 12f).coerceIn(0f, 1f)
    }

    override fun onPartialResults(partialResults: Bundle?) {
        val partial = partialResults
            ?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            ?.firstOrNull()
            ?.takeIf { it.isNotBlank() }
        // Blank partials are ignored, so an earlier non-blank partial stays available as the
        // fallback for onResults and onError.
        if (partial != null)
            CometAssistant.partial = partial
    }

    override fun onResults(results: Bundle?) {
        CometAssistant.level = 0f
        // Takes the top hypothesis, and if it is missing or blank, falls back to the last partial
        // transcript.
        val text = results
            ?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            ?.firstOrNull().orEmpty().ifBlank { CometAssistant.partial }
        // Cleared before ask so the next session starts with no leftover partial.
        CometAssistant.partial = ""
        if (text.isBlank()) {
            CometAssistant.phase = CometAssistant.Phase.Idle
            CometAssistant.hint =
                    if (env.lang == "it")
                        "Non ho capito. Riprova."
                    else "I didn't catch that. Try again."
            return
        }
        CometAssistant.ask(text, env, true)
    }

    override fun onError(error: Int) {
        CometAssistant.level = 0f
        // Only Listening or Idle are set to Idle here; any other phase is left unchanged by an
        // error.
        if (CometAssistant.phase == CometAssistant.Phase.Listening ||
            CometAssistant.phase == CometAssistant.Phase.Idle
        )
            CometAssistant.phase = CometAssistant.Phase.Idle
        val it = env.lang == "it"
        when (error) {
            SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> {
                // With no partial, the user only gets a hint. Otherwise the partial is submitted
                // as if it were the final result, and the early return skips the clearing at the
                // end because partial was already reset.
                if (CometAssistant.partial.isBlank())
                    CometAssistant.hint =
                        if (it)
                            "Non ho sentito nulla. Tocca e riprova."
                        else "I didn't hear anything. Tap and try again."
                else {
                    val heard = CometAssistant.partial
                    CometAssistant.partial = ""
                    CometAssistant.ask(heard, env, true)
                    return
                }
            }

            // Destroys the recognizer while ignoring any exception it throws, then nulls the
            // reference either way.
            SpeechRecognizer.ERROR_RECOGNIZER_BUSY ->
                runCatching { CometAssistant.recognizer?.destroy() }.run { CometAssistant.recognizer = null }

            SpeechRecognizer.ERROR_NETWORK, SpeechRecognizer.ERROR_NETWORK_TIMEOUT ->
                CometAssistant.hint =
                    if (it)
                        "Il riconoscimento vocale non è raggiungibile."
                    else "Speech recognition can't be reached."

            SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED, SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE ->
                CometAssistant.hint =
                    if (it)
                        "Questa lingua non è installata per la voce: scegline un'altra toccando la lingua accanto al microfono."
                    else "This language isn't installed for voice: pick another one by tapping the language next to the microphone."

            // Permission handling is passed to env, and partial is still cleared afterwards.
            SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS ->
                env.onNeedPermission(Manifest.permission.RECORD_AUDIO)

            else -> {}
        }
        CometAssistant.partial = ""
    }

    override fun onEndOfSpeech() {
        CometAssistant.level = 0f
    }
    override fun onBufferReceived(buffer: ByteArray?) = Unit
    override fun onBeginningOfSpeech() = Unit
    override fun onEvent(eventType: Int, params: Bundle?) = Unit
}
