/*
 * Marks the Comet hint as dismissed by updating the stored settings.
 */
package com.syrilix.ui.ai

import com.syrilix.data.SettingsRepository
import kotlinx.coroutines.CoroutineScope

private class CometSettingsVolumeUpdate(private val settingsRepo: SettingsRepository) {
    suspend fun run(scope: CoroutineScope) {
        settingsRepo.update { it.copy(cometHintDismissed = true) }
    }
}
