package com.syrilix.ai

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.os.SystemClock
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

// Comet's voice + text assistant: chat state, spoken questions and spoken replies.

object CometAssistant {
    enum class Phase { Idle, Listening, Thinking, Speaking }

    class Msg(val id: Long, val fromUser: Boolean, text: String) {
        var text by mutableStateOf(text)
        var pending by mutableStateOf(false)
        /** Steps the tools took for this answer. */
        val chips = mutableStateListOf<AiChip>()
        /** Links a web look-up answered from, and its search-suggestions markup. */
        var sources by mutableStateOf<List<String>>(emptyList())
        var suggestionsHtml by mutableStateOf<String?>(null)
        /** The text is an error message, not an answer. */
        var error by mutableStateOf(false)
        /** The typewriter has shown the whole text once. */
        var revealed by mutableStateOf(false)
    }

    val messages = mutableStateListOf<Msg>()
    var phase by mutableStateOf(Phase.Idle)
    /** Live audio level while listening or speaking. */
    var level by mutableFloatStateOf(0f)
    var partial by mutableStateOf("")
    /** Id of the message currently being spoken. Cleared when TTS ends/stops. */
    var spoken by mutableStateOf<Long?>(null)
    var hint by mutableStateOf<String?>(null)
    /** Conversation history as role/parts turns. */
    var history = JSONArray()
    /** Bumped whenever a turn starts/resets, so a replaced run can tell it no
     *  longer owns the current turn. */
    internal var turn = 0

    internal var tts: TextToSpeech? = null
    internal var ttsReady = false
    /** Speak deferred until TTS engine init completes. */
    internal var ttsPending: (() -> Unit)? = null
    internal var utterance: String? = null
    /** Fires once when the text being spoken finishes. */
    private var onSpoken: ((Boolean) -> Unit)? = null
    internal var speakingMsg: Msg? = null
    internal var recognizer: SpeechRecognizer? = null
    /** Epoch ms of the last question asked. */
    var lastUse = 0L
    private var nextId = 1L
    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Main.immediate runs at
     * once when already on the main thread.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var job: Job? = null
    /** Whether the assistant is on screen. */
    @Volatile var visible = false

    /** Strips markdown bold and headings and turns list markers into bullets. */
    internal fun clean(s: String): String = s.replace("**", "")
        .replace(Regex("(?m)^#{1,6}\\s*"), "")
        .replace(Regex("(?m)^\\s*[*-]\\s+"), "• ")
        .trim()

    /** Keeps at most the last 30 history entries, starting at a user text turn. */
    internal fun trimmed(): JSONArray {
        val n = history.length()
        if (n <= 30) return history
        // Example: with 45 entries the scan starts at 15 and moves forward to the first user text
        // turn. If none is found, history becomes empty.
        var start = n - 30
        while (start < n) {
            val o = history.optJSONObject(start)
            val part = o?.optJSONArray("parts")?.optJSONObject(0)
            if (o?.optString("role") == "user" && part != null && part.has("text")) break
            start++
        }
        val old = history
        val kept = JSONArray()
        for (i in start until minOf(n, old.length())) kept.put(old.get(i))
        history = kept
        return kept
    }

    fun ask(text: String, env: Env, fromVoice: Boolean) {
        val q = text.trim()
        if (q.isEmpty()) return
        lastUse = System.currentTimeMillis()
        hint = null
        // Stops any reply being read aloud first, so its callback is cleared and does not fire
        // into the new turn.
        stopSpeaking()
        // A new question mid-answer cancels the running turn and drops its unfinished history.
        job?.takeIf { it.isActive }?.let { stale ->
            stale.cancel()
            // Runs only when the previous loop was still active, so a finished exchange keeps its
            // model reply in history.
            dropUnfinished()
            messages.lastOrNull()?.let { prev ->
                if (!prev.fromUser && prev.pending) {
                    prev.pending = false
                    if (prev.text.isBlank()) messages.remove(prev) // nothing was written yet
                }
            }
        }
        // Each ask bumps the turn, so a cancelled askTurn still holding an older turnId can tell
        // it no longer owns the chat.
        val turnId = ++turn
        messages.add(Msg(nextId++, true, q))
        history.put(JSONObject().put("role", "user")
            .put("parts", JSONArray().put(JSONObject().put("text", q))))
        val reply = Msg(nextId++, false, "")
        messages.add(reply)
        phase = Phase.Thinking
        // Only Italian gets its own flag here; every other language takes the same path.
        val it0 = env.lang == "it"
        job = scope.launch { askTurn(turnId, reply, env, fromVoice, it0, q) }
    }

    /** Drops trailing history entries back to the last model turn without a function call. */
    fun dropUnfinished() {
        var n = history.length()
        while (n > 0) {
            val o = history.optJSONObject(n - 1)
            // A model entry with no function call ends the walk and is kept. User turns, function
            // replies and model calls are dropped. With no such entry, history empties.
            if (o != null && o.optString("role") == "model") {
                val parts = o.optJSONArray("parts") ?: break
                if ((0 until parts.length()).none { parts.optJSONObject(it)?.has("functionCall") == true }) break
            }
            n--
        }
        val old = history
        val kept = JSONArray()
        for (i in 0 until minOf(n, old.length())) kept.put(old.get(i))
        history = kept
    }

    fun reset() {
        turn++
        job?.cancel()
        stopSpeaking()
        messages.clear()
        history = JSONArray()
        phase = Phase.Idle
        partial = ""
        hint = null
    }

    fun localeTag(lang: String): String = when (lang) {
        "it" -> "it-IT"
        "fr" -> "fr-FR"
        "es" -> "es-ES"
        "de" -> "de-DE"
        else -> "en-US"
    }

    // ---- Speak ----
    /** Speak a reply. [onDone] gets whether the utterance finished. */
    internal fun speak(env: Env, msg: Msg, onDone: (Boolean) -> Unit) {
        val t = msg.text.replace("• ", "").trim()
        // A reply that is blank once bullets are removed is not spoken, and onDone is never
        // called.
        if (t.isEmpty()) return
        val ctx = env.ctx
        val go: () -> Unit = go@{
            val eng = tts ?: return@go
            hint = null
            runCatching { eng.language = Locale.forLanguageTag(env.voiceTag) }
            runCatching {
                eng.setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANT)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build())
            }
            // A fresh id per utterance, taken from elapsedRealtime.
            val id = "u${SystemClock.elapsedRealtime()}"
            utterance = id
            speakingMsg = msg
            spoken = msg.id
            phase = Phase.Speaking
            scope.launch { speakLevelLoop() }
            val started = runCatching {
                eng.speak(t, TextToSpeech.QUEUE_FLUSH, null, id) == TextToSpeech.SUCCESS
            }.getOrDefault(false)
            // Set after speak() returns. When speak was rejected, doneSpeaking(false) runs this
            // callback at once.
            onSpoken = SpokenCallback(onDone, started)
            if (!started) doneSpeaking(false)
        }
        // Before init completes, only the newest request is kept. A later speak replaces
        // ttsPending, and only one engine is created.
        if (tts != null && ttsReady) go() else {
            ttsPending = go
            if (tts == null) tts = TextToSpeech(ctx.applicationContext, TtsInitListener())
        }
    }

    fun stopSpeaking() {
        val wasSpeaking = phase == Phase.Speaking || speakingMsg != null
        // Cleared before doneSpeaking, so a manual stop never runs the reply's completion
        // callback.
        onSpoken = null
        // Keeps a speak that was queued during engine init from starting after the stop.
        ttsPending = null
        runCatching { tts?.stop() }
        if (wasSpeaking) doneSpeaking(false)
    }

    fun doneSpeaking(read: Boolean) {
        utterance = null
        if (phase == Phase.Speaking) phase = Phase.Idle
        spoken = null
        speakingMsg = null
        level = 0f
        // Read and cleared before invoking, so it fires at most once even if the callback starts
        // another speak.
        val callback = onSpoken
        onSpoken = null
        callback?.invoke(read)
    }

    // ---- Listen ----
    fun listen(env: Env) {
        stopSpeaking()
        hint = null
        val ctx = env.ctx
        if (!SpeechRecognizer.isRecognitionAvailable(ctx)) {
            hint = if (env.lang == "it") "Il riconoscimento vocale non è disponibile su questo telefono."
            else "Speech recognition isn't available on this phone."
            return
        }
        // Ends any earlier session on the reused recognizer before the listener is replaced.
        recognizer?.runCatching { cancel() }
        val r = recognizer ?: runCatching {
            SpeechRecognizer.createSpeechRecognizer(ctx)
        }.getOrNull()?.also { recognizer = it } ?: return
        partial = ""
        r.setRecognitionListener(AssistantRecognitionListener(env))
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            // Free-form dictation at the voice language, with partial results for
            // the live transcript and the calling package.
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, env.voiceTag)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, env.voiceTag)
            putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", arrayOf(env.voiceTag))
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
            putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, ctx.packageName)
        }
        phase = Phase.Listening
        // A failed start drops straight back to Idle instead of leaving the UI stuck in Listening.
        runCatching { r.startListening(intent) }.onFailure { phase = Phase.Idle }
    }

    fun cancelListening() {
        recognizer?.runCatching { cancel() }
        if (phase == Phase.Listening) phase = Phase.Idle
        partial = ""
        level = 0f
    }

    /**
     * What a turn needs from the screen hosting the assistant: the languages, whether answers are
     * spoken, the personal Gemini [key] (blank: the app's own AI server answers), what is playing,
     * the tool executor, and what to do when an action leaves for another app or needs a
     * permission.
     */
    class Env(
        val ctx: Context,
        val lang: String,
        val voiceTag: String,
        val voiceReplies: Boolean,
        val key: String,
        val nowPlaying: String?,
        val actions: AiActions,
        val onLeave: () -> Unit,
        val onNeedPermission: (String) -> Unit,
    ) {
        /** The assistant's voice as this screen set it up. */
        fun currentAvatar(): Avatar = Avatar(this)

        /** Asks the last question again, in place of its answer. */
        fun regenerate() {
            val q = messages.lastOrNull { it.fromUser } ?: return
            turn++
            job?.cancel()
            stopSpeaking()
            // The question and what followed leave the chat; ask puts the question back.
            val at = messages.indexOf(q)
            while (messages.size > at) messages.removeAt(messages.lastIndex)
            // History goes back to just before that question's user text turn.
            var n = history.length()
            while (n > 0) {
                val o = history.optJSONObject(--n)
                if (o?.optString("role") == "user" && o.optJSONArray("parts")?.optJSONObject(0)?.has("text") == true) break
            }
            val old = history
            history = JSONArray().also { for (i in 0 until n) it.put(old.get(i)) }
            ask(q.text, this, false)
        }
    }

    /** Reads a text aloud in the voice of [env], whether or not voice replies are on. */
    class Avatar(private val env: Env) {
        fun speak(text: String) {
            // The answer it belongs to is marked as spoken; listening does not start afterwards.
            val msg = messages.lastOrNull { !it.fromUser && it.text == text } ?: Msg(nextId++, false, text)
            speak(env, msg) { }
        }
    }
}
