/*
 * Handles a submit from the assistant overlay. It first launches a settings update, then either
 * sends a non-blank query to CometAssistant or, when the query is blank and voice input is
 * allowed, starts the microphone path.
 */
package com.syrilix.ui.ai

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.syrilix.ai.CometAssistant
import com.syrilix.data.SettingsRepository
import com.syrilix.data.VolumeKeysSettingsUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SubmitAction(
    private val scope: CoroutineScope,
    private val query: String?,
    private val env: CometAssistant.Env,
    private val voiceMode: Boolean,
    private val micEnabled: Boolean,
    private val settingsRepo: SettingsRepository,
    private val haptics: HapticFeedback,
    private val kb: SoftwareKeyboardController,
    private val context: Context,
    private val micLauncher: ManagedActivityResultLauncher<String?, Boolean?>,
    private val latestClose: MutableState<() -> Unit>,
) : Function0<Unit> {
    override fun invoke() {
        // The update is launched in scope before the branch, so it runs on every invocation, and
        // invoke returns without waiting for it.
        scope.launch { settingsRepo.update(VolumeKeysSettingsUpdate(16)) }
        // A null, empty or whitespace-only query falls to the voice check. If voiceMode or
        // micEnabled is false there, only the settings update happens.
        if (!query.isNullOrBlank()) {
            CometAssistant.ask(query, env, false)
        } else if (voiceMode && micEnabled) {
            `CometAiOverlay$mic`(haptics, kb, context, env, micLauncher, latestClose)
        }
    }

}
