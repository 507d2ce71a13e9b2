/*
 * Prepares the assistant overlay each time it becomes visible. It marks the overlay shown, drops
 * an idle conversation, and clears the hint and input. It then picks the starting mode and, only
 * with AI consent, either submits the passed-in query or starts voice capture.
 */
package com.syrilix.ui.ai

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.syrilix.ai.CometAssistant
import com.syrilix.model.LauncherSettings

internal fun applyOverlayOpen(
    visible: Boolean,
    startVoice: Boolean,
    initialQuery: String?,
    settings: LauncherSettings,
    env: CometAssistant.Env,
    input: MutableState<String>,
    modeState: MutableState<Mode>,
    haptics: HapticFeedback,
    kb: SoftwareKeyboardController?,
    ctx: Context,
    micPerm: ManagedActivityResultLauncher<String, Boolean>,
    pendingMic: MutableState<Boolean>,
) {
    // A hidden overlay changes nothing here, so closing leaves all state as it was.
    if (!visible) return
    CometAssistant.visible = true
    // Start a fresh conversation after 10 minutes without use.
    if (System.currentTimeMillis() - CometAssistant.lastUse > 600_000L) CometAssistant.reset()
    CometAssistant.hint = null
    input.value = ""

    // Voice entry without a query lands on the Island; everything else opens the Ask layout.
    val liveVoice = startVoice && !initialQuery.isNullOrBlank()
    // For example, voice entry with a query gives Ask, and voice entry with no query gives Island.
    modeState.value = if (startVoice && !liveVoice) Mode.Island else Mode.Ask

    // The mode and reset above apply even without consent; only the query and the mic wait for it.
    if (!settings.aiConsent) return
    when {
        !initialQuery.isNullOrBlank() -> CometAssistant.ask(initialQuery, env, false)
        startVoice -> cometAiOverlayMic(haptics, kb, ctx, env, micPerm, pendingMic)
    }
}
