/*
 * Updates the stored settings by applying withoutWidget(id) to the current settings value.
 */
package com.syrilix.ui.home

import com.syrilix.data.SettingsRepository
import com.syrilix.model.withoutWidget

internal suspend fun removeWidgetSetting(repository: SettingsRepository, id: String) {
    repository.update { it.withoutWidget(id) }
}
