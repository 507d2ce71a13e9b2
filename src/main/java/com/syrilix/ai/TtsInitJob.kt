/*
 * Handles the TextToSpeech init status when invoked in a coroutine scope. On success it marks TTS
 * ready, registers an utterance progress listener that forwards each callback onto
 * CometAssistant.scope, and then runs the action waiting in ttsPending. On failure it shuts the
 * engine down, ignoring exceptions, and drops the reference. In both cases ttsPending is cleared,
 * so a queued action runs at most once.
 */
package com.syrilix.ai

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Runs once the TextToSpeech engine has reported its init status.
internal class TtsInitJob(val status: Int) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            val ready = status == TextToSpeech.SUCCESS
            CometAssistant.ttsReady = ready
            if (ready) {
                // Each engine callback launches a coroutine on CometAssistant.scope instead of
                // updating shared state directly in the callback.
                CometAssistant.tts?.setOnUtteranceProgressListener(
                    object : UtteranceProgressListener() {
                        override fun onStart(utteranceId: String?) {
                            CometAssistant.scope.launch(
                                block = { ensureTtsOnStart(utteranceId) }
                            )
                        }

                        override fun onDone(utteranceId: String?) {
                            CometAssistant.scope.launch(
                                block = { ensureTtsOnDone(utteranceId) }
                            )
                        }

                        @Deprecated("Deprecated in Java")
                        override fun onError(utteranceId: String?) {
                            CometAssistant.scope.launch(
                                block = { ensureTtsOnError(utteranceId) }
                            )
                        }

                        // A stop only ends speaking when it matches the current utterance id,
                        // passing false to doneSpeaking; run { Unit } discards the Job so the
                        // override returns Unit.
                        override fun onStop(utteranceId: String?, interrupted: Boolean) =
                            CometAssistant.scope.launch {
                                if (utteranceId == CometAssistant.utterance)
                                    CometAssistant.doneSpeaking(false)
                            }.run { Unit }

                        override fun onRangeStart(
                            utteranceId: String?,
                            start: Int,
                            end: Int,
                            frame: Int
                        ) = CometAssistant.scope.launch(
                            block = { ensureTtsOnRangeStart(utteranceId, start, end) }
                        ).run { Unit }
                    }
                )
                // Invoked only after the listener is set, so the pending speech already has its
                // progress callbacks.
                CometAssistant.ttsPending?.invoke()
            } else runCatching { CometAssistant.tts?.shutdown() }.run { CometAssistant.tts = null }
            // On failure the pending action is discarded without running.
            CometAssistant.ttsPending = null
        }
    }
