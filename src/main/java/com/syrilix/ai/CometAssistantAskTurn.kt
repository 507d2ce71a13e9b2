/*
 * Answers one user question and fills the message `ai` in place. AiLocal's on-device handler is
 * tried first, and a local reply is stored in history and ends the turn. Otherwise each round
 * sends the trimmed history to askContent on the IO dispatcher, stores the model turn, shows its
 * non-thought text, runs any function calls through env.actions, and sends their responses back as
 * a user turn. After each step that can wait, myTurn is compared with CometAssistant.turn, and a
 * turn that a newer question has replaced returns without writing anything. A failure sets a
 * message chosen by the error code.
 */
package com.syrilix.ai

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * `isIt` picks Italian over English for every fallback and error text, and `byVoice` allows a
 * spoken reply only when env.voiceReplies is on and the assistant is visible.
 */
internal suspend fun askTurn(
    myTurn: Int,
    ai: CometAssistant.Msg,
    env: CometAssistant.Env,
    byVoice: Boolean,
    isIt: Boolean,
    q: String,
) {
    try {
        // On-device intents are tried first.
        val local = runCatching { AiLocal.handle(q, env) }.getOrNull()
        // A throwing local handler counts as no match, because runCatching turns the throw into
        // null.
        if (myTurn != CometAssistant.turn) return
        if (local != null) {
            ai.chips.addAll(local.chips)
            ai.text = local.text
            ai.pending = false
            CometAssistant.history.put(AiLocal.historyTurn(local.text))
            CometAssistant.phase = CometAssistant.Phase.Idle
            CometAssistant.lastUse = System.currentTimeMillis()
            // A local reply that leaves the app calls env.onLeave and is never spoken.
            if (local.leaves) env.onLeave()
            else if (byVoice && env.voiceReplies && CometAssistant.visible) CometAssistant.speak(env, ai) { }
            return
        }

        var leftForApp = false
        // At most four rounds of tool calls.
        for (round in 0..4) {
            // Re-read what's playing each round.
            val state = AiContext.build(env.ctx, env.nowPlaying)
            // Parsing the trimmed history's text gives askContent its own array, separate from the
            // one that history.put appends to below.
            val body = JSONArray(CometAssistant.trimmed().toString())
            // Tool calls come back in `parts`, handled below.
            val content = withContext(Dispatchers.IO) { askContent(body, env, state) }
            if (myTurn != CometAssistant.turn) return
            CometAssistant.history.put(content) // model turn goes back verbatim, calls included

            val parts = content.optJSONArray("parts") ?: JSONArray()
            val calls = ArrayList<JSONObject>()
            val text = StringBuilder()
            for (k in 0 until parts.length()) {
                val p = parts.optJSONObject(k) ?: continue
                p.optJSONObject("functionCall")?.let { calls.add(it) }
                // Parts flagged as thought are skipped, so only answer text reaches the user, and
                // a single part may add both a call and text.
                if (p.has("text") && !p.optBoolean("thought")) text.append(p.optString("text"))
            }
            val shown = CometAssistant.clean(text.toString())
            // An empty cleaned text keeps the previous round's text, so a round with only tool
            // calls doesn't blank the reply.
            if (shown.isNotEmpty()) ai.text = shown

            // Calls that arrive on round 4 are stored in history but never run: calls from rounds
            // 0 to 3 run, and a fifth response ends the loop.
            if (calls.isEmpty() || round == 4) break // model said its piece

            val responses = JSONArray()
            for (call in calls) {
                val name = call.optString("name")
                val args = call.optJSONObject("args") ?: JSONObject()
                val r = env.actions.run(name, args)
                if (myTurn != CometAssistant.turn) return
                r.chip?.let { ai.chips.add(it) }
                // Only non-empty lookup results replace earlier sources or suggestions, so a later
                // empty lookup keeps what an earlier call found.
                if (!r.lookUp?.sources.isNullOrEmpty()) ai.sources = r.lookUp!!.sources
                if (!r.lookUp?.suggestionsHtml.isNullOrBlank()) ai.suggestionsHtml = r.lookUp!!.suggestionsHtml
                r.permission?.let { env.onNeedPermission(it) }
                if (r.leaves) leftForApp = true
                val fr = JSONObject().put("name", name).put("response", r.response)
                // The call id is echoed only when the model sent one, which pairs each response
                // with its call.
                if (call.has("id")) fr.put("id", call.optString("id"))
                responses.put(JSONObject().put("functionResponse", fr))
            }
            CometAssistant.history.put(JSONObject().put("role", "user").put("parts", responses))
            // leftForApp stays true for the later rounds and stops the final spoken reply.
            if (leftForApp) env.onLeave()
        }

        if (ai.text.isBlank()) {
            // Example: empty text with one chip gives "Done." or "Fatto.", and with no chips the
            // reply says there is nothing to say.
            ai.text = if (ai.chips.isNotEmpty()) (if (isIt) "Fatto." else "Done.") else (if (isIt) "Non so cosa rispondere a questo." else "I'm not sure what to say to that.")
        }
        ai.pending = false
        CometAssistant.phase = CometAssistant.Phase.Idle
        CometAssistant.lastUse = System.currentTimeMillis()
        // When speaking ends, listening starts again, so a voice conversation keeps going.
        if (byVoice && env.voiceReplies && CometAssistant.visible && !leftForApp) CometAssistant.speak(env, ai) { CometAssistant.listen(env) }
    } catch (ce: CancellationException) {
        // Cancellation is rethrown so that it never shows up as an error message.
        throw ce
    } catch (e: Exception) {
        if (myTurn != CometAssistant.turn) return // superseded meanwhile: stay quiet
        // Exceptions that aren't CometAiApi.AiError count as "server" and get the generic message.
        val kind = (e as? CometAiApi.AiError)?.code ?: "server"
        ai.text = when (kind) {
            "rate_limited" -> if (isIt) "Tante domande in poco tempo! Riprova tra qualche minuto." else "Lots of questions in a short time! Try again in a few minutes."
            "quota" -> if (isIt) "Per oggi ho finito le risposte gratis! Torno domani mattina." else "I've used up today's free answers! I'll be back tomorrow morning."
            "region" -> if (isIt) "Gemini chiede di attivare la fatturazione sul progetto della chiave." else "Gemini needs billing turned on for the key's project."
            "bad_key" -> if (isIt) "La chiave di Gemini non è valida. Controllala nelle impostazioni." else "The Gemini key isn't valid. Check it in Settings."
            "not_configured" -> if (isIt) "Comet AI non è ancora attiva sul server di Comet. Riprova più tardi." else "Comet AI isn't switched on on the Comet server yet. Try again later."
            "offline" -> if (isIt) "Sembra che tu sia offline. Controlla la connessione." else "Looks like you're offline. Check your connection."
            "blocked" -> if (isIt) "Su questo non posso aiutarti." else "I can't help with that one."
            "busy" -> if (isIt) "Sono sommerso di richieste, riprova tra qualche secondo." else "I'm swamped right now, try again in a few seconds."
            else -> if (isIt) "Qualcosa è andato storto. Riprova." else "Something went wrong. Try again."
        }
        ai.error = true
        ai.pending = false
        CometAssistant.dropUnfinished()
        CometAssistant.phase = CometAssistant.Phase.Idle
    }
}
