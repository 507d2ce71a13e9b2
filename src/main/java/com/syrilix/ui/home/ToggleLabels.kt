/*
 * Flips the showLabels setting inside one repository update, based on its current value.
 */
package com.syrilix.ui.home

import com.syrilix.data.SettingsRepository

private suspend fun toggleLabels(settingsRepo: SettingsRepository) {
    settingsRepo.update { it.copy(showLabels = !it.showLabels) }
}
