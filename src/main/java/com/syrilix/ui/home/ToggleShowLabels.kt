/*
 * Flips the showLabels setting in one repository update.
 */
package com.syrilix.ui.home

import com.syrilix.data.SettingsRepository

internal suspend fun toggleShowLabels(repository: SettingsRepository) {
    repository.update { it.copy(showLabels = !it.showLabels) }
}
