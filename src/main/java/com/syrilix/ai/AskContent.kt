package com.syrilix.ai

import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

/**
 * One model round: the system prompt (language, provider and the phone's live [state]), the
 * conversation so far and the tools go to Gemini with the user's own key, or to the app's own AI
 * server without one. Returns the model turn (role and parts, tool calls included).
 * A server that refuses answers {"error": code} (quota, rate_limited, not_configured, ...); that
 * code is raised as [CometAiApi.AiError], as are offline, server, region, busy and bad_key.
 */
internal fun askContent(history: JSONArray, env: CometAssistant.Env, state: String): JSONObject {
    val system = AiSpec.SYSTEM
        .replace("{LANG}", CometAiApi.LANGS[env.lang] ?: "English")
        .replace("{POWERED}", "Google Gemini")
        .replace("{CONTEXT}", state)
    val body = JSONObject()
        .put("systemInstruction", textParts(system))
        .put("contents", history)
        .put("tools", JSONArray().put(JSONObject().put("functionDeclarations", JSONArray(AiSpec.TOOLS))))
        .put("generationConfig", CometAiApi.genConfig(0.7))
    val candidate = candidate(send(body, env.key))
    // A reply stopped by the safety filter has nothing to show.
    if (candidate.optString("finishReason") == "SAFETY") throw CometAiApi.AiError("blocked")
    val content = candidate.optJSONObject("content") ?: throw CometAiApi.AiError("server")
    if (!content.has("role")) content.put("role", "model")
    if (!content.has("parts")) content.put("parts", JSONArray())
    return content
}

/**
 * The look_up tool: the model researches [query] on the web (Google Search grounding) and answers
 * in [lang], with the links it used and the search-suggestions markup Google asks to show.
 */
internal fun lookUp(query: String, lang: String, key: String): CometAiApi.LookUp {
    val prompt = AiSpec.LOOKUP
        .replace("{DATE}", LocalDate.now().toString())
        .replace("{LANG}", CometAiApi.LANGS[lang] ?: "English")
    val body = JSONObject()
        .put("systemInstruction", textParts(prompt))
        .put("contents", JSONArray().put(textParts(query).put("role", "user")))
        .put("tools", JSONArray().put(JSONObject().put("google_search", JSONObject())))
        .put("generationConfig", CometAiApi.genConfig(0.2))
    val candidate = candidate(send(body, key))
    val parts = candidate.optJSONObject("content")?.optJSONArray("parts") ?: JSONArray()
    val text = StringBuilder()
    for (i in 0 until parts.length()) {
        val p = parts.optJSONObject(i) ?: continue
        if (!p.optBoolean("thought")) text.append(p.optString("text"))
    }
    val meta = candidate.optJSONObject("groundingMetadata")
    val sources = ArrayList<String>()
    val chunks = meta?.optJSONArray("groundingChunks") ?: JSONArray()
    for (i in 0 until chunks.length()) {
        val uri = chunks.optJSONObject(i)?.optJSONObject("web")?.optString("uri").orEmpty()
        if (uri.isNotBlank() && uri !in sources) sources.add(uri)
    }
    val html = meta?.optJSONObject("searchEntryPoint")?.optString("renderedContent").orEmpty()
    return CometAiApi.LookUp(text.toString().trim(), sources, html)
}

/** A personal key sends the request to Gemini; without one the app's own AI server answers. */
private fun send(body: JSONObject, key: String): JSONObject {
    val res = if (key.isNotBlank()) CometAiApi.google(body, key) else CometAiApi.post(body)
    val error = res.opt("error")
    if (error is String && error.isNotEmpty()) throw CometAiApi.AiError(error)
    if (error != null) throw CometAiApi.AiError("server")
    return res
}

private fun candidate(res: JSONObject): JSONObject {
    if (res.optJSONObject("promptFeedback")?.has("blockReason") == true) throw CometAiApi.AiError("blocked")
    return res.optJSONArray("candidates")?.optJSONObject(0) ?: throw CometAiApi.AiError("server")
}

private fun textParts(text: String): JSONObject =
    JSONObject().put("parts", JSONArray().put(JSONObject().put("text", text)))
