/*
 * Replaces the stored settings with the snapshot, whatever the current value is.
 */
package com.syrilix.ui.home

import com.syrilix.data.SettingsRepository

internal suspend fun restoreSettings(repository: SettingsRepository, snapshot: com.syrilix.model.LauncherSettings) {
    repository.update { snapshot }
}
