package com.syrilix.ai

/** End-of-utterance callback: reports a finished read only if the utterance was accepted. */
class SpokenCallback(
    private val onDone: (Boolean) -> Unit,
    private val accepted: Boolean,
) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        // A rejected utterance always reports false, even if the engine later signals done.
        onDone(ok && accepted)
    }
}
