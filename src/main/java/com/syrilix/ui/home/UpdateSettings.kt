/*
 * Forwards f unchanged to repository.update, the same call every settings helper here uses.
 */
package com.syrilix.ui.home

import com.syrilix.data.SettingsRepository

internal suspend fun updateSettings(
    repository: SettingsRepository,
    f: (com.syrilix.model.LauncherSettings) -> com.syrilix.model.LauncherSettings,
) {
    repository.update(f)
}
