package com.syrilix.ai

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

// HTTP client for the Comet AI endpoint and for direct Google Gemini calls.
object CometAiApi {
  val MODELS = listOf("gemini-flash-latest", "gemini-3.8-flash", "gemini-2.5-flash")
  val LANGS = mapOf("it" to "Italian", "en" to "English", "es" to "Spanish", "fr" to "French", "de" to "German")

  // The app's own AI server and the root of Gemini's model API. Runs and tests point them at a
  // stand-in on this machine through these properties.
  var serverUrl: String = System.getProperty("syrilix.ai.url") ?: "https://ai-gateway.example/api/ai"
  var googleUrl: String = System.getProperty("syrilix.ai.google") ?: "https://generativelanguage.googleapis.com/v1beta/models"

  // Sent with every request as X-Comet-Client.
  var clientTag = "android/0"

  class AiError(val code: String) : IOException(code)

  fun post(body: JSONObject): JSONObject {
    val (status, text) = rawPost(serverUrl, body.toString(), null)
    try { return JSONObject(text) } catch (_: Throwable) {
      throw AiError(if (status == 0) "offline" else "server")
    }
  }

  // Tries each model in MODELS in turn; any unclassified failure moves on to the next one.
  fun google(body: JSONObject, key: String?): JSONObject {
    var error = AiError("server")
    for (model in MODELS) {
      // Each model starts again from the caller's body, thinkingConfig included.
      var req = body
      var attempt = 0
      // At most two requests per model: the body as given, then once without thinkingConfig.
      while (attempt < 2) {
        val (status, text) = rawPost(
          "$googleUrl/$model:generateContent",
          req.toString(), key
        )
        if (status in 200..299) {
          // A 2xx reply that isn't JSON fails as "server" rather than trying the next model.
          return runCatching { JSONObject(text) }.getOrElse { throw AiError("server") }
        }
        // A first 400 may be the model rejecting thinkingConfig: retry once without it.
        if (status == 400 && attempt == 0) {
          val config = req.optJSONObject("generationConfig")
          if (config != null && config.has("thinkingConfig")) {
            // Works on a copy so the caller's body is never changed.
            req = JSONObject(req.toString())
            req.getJSONObject("generationConfig").remove("thinkingConfig")
            attempt++
            continue
          }
        }
        if (status == 429) throw AiError("busy")
        // A body mentioning "API key", in any letter case and with any status, counts as a bad
        // key.
        if (status == 401 || status == 403 || text.contains("API key", true)) throw AiError("bad_key")
        if (status == 400 && (text.contains("location is not supported", true) ||
            text.contains("FAILED_PRECONDITION") ||
            text.contains("billing", true))
        ) throw AiError("region")
        error = AiError("server")
        break
      }
    }
    throw error
  }

  fun genConfig(temperature: Double): JSONObject =
    JSONObject().put("temperature", temperature)
      .put("maxOutputTokens", 2048)
      .put("thinkingConfig", JSONObject().put("thinkingLevel", "low"))

  fun rawPost(url: String, body: String, googleKey: String?): Pair<Int, String> {
    val conn = try { URL(url).openConnection() as HttpURLConnection } catch (e: Exception) {
      throw AiError("offline")
    }
    try {
      conn.requestMethod = "POST"
      conn.connectTimeout = 15_000
      conn.readTimeout = 45_000
      conn.doOutput = true
      conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
      conn.setRequestProperty("X-Comet-Client", clientTag)
      if (googleKey != null) conn.setRequestProperty("x-goog-api-key", googleKey.trim())
      conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
      val status = conn.responseCode
      val stream = if (status in 200..299) conn.inputStream else conn.errorStream
      // errorStream can be null; the text is then empty.
      val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
      return status to text
    } catch (e: AiError) { throw e } catch (e: IOException) {
      throw AiError("offline")
    } finally { conn.disconnect() }
  }

  data class LookUp(val text: String, val sources: ArrayList<String>, val suggestionsHtml: String)
}
