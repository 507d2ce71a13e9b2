package com.syrilix.ai

import org.json.JSONArray
import org.json.JSONObject

/**
 * On-device intents, answered without the model: "open <app>" when the name matches an installed
 * app, and the flashlight on or off. Anything else returns null and goes to the model.
 */
internal object AiLocal {
    /** A local answer: its text, the chips of what it did, and whether it left for another app. */
    class Local(val text: String, val chips: List<AiChip>, val leaves: Boolean)

    private val open = Regex(
        "^(?:please\\s+)?(?:open|launch|start|apri|avvia|abre|abrir|ouvre|ouvrir|öffne|starte)\\s+(.+?)[.!]?$",
        RegexOption.IGNORE_CASE,
    )
    private val torchOn = Regex("^(?:turn on|switch on|accendi)\\s+(?:the\\s+|la\\s+)?(?:flashlight|torch|torcia)[.!]?$|^(?:flashlight|torch|torcia)\\s+on[.!]?$", RegexOption.IGNORE_CASE)
    private val torchOff = Regex("^(?:turn off|switch off|spegni)\\s+(?:the\\s+|la\\s+)?(?:flashlight|torch|torcia)[.!]?$|^(?:flashlight|torch|torcia)\\s+off[.!]?$", RegexOption.IGNORE_CASE)

    suspend fun handle(q: String, env: CometAssistant.Env): Local? {
        val isIt = env.lang == "it"
        val text = q.trim()
        open.find(text)?.let { m ->
            val name = m.groupValues[1].trim()
            // A name that matches no installed app is left to the model.
            val r = env.actions.run("open_app", JSONObject().put("name", name))
            if (!r.response.optBoolean("ok")) return null
            return Local((if (isIt) "Apro " else "Opening ") + r.response.optString("opened") + ".", listOfNotNull(r.chip), r.leaves)
        }
        val on = when {
            torchOn.matches(text) -> true
            torchOff.matches(text) -> false
            else -> return null
        }
        val r = env.actions.run("flashlight", JSONObject().put("on", on))
        val ok = r.response.optBoolean("ok")
        val said = when {
            !ok -> if (isIt) "Questo telefono non ha una torcia." else "This phone has no flashlight."
            on -> if (isIt) "Torcia accesa." else "Flashlight on."
            else -> if (isIt) "Torcia spenta." else "Flashlight off."
        }
        return Local(said, listOfNotNull(r.chip), false)
    }

    /** The model turn that records a local answer in the history. */
    fun historyTurn(text: String): JSONObject = JSONObject().put("role", "model")
        .put("parts", JSONArray().put(JSONObject().put("text", text)))
}
