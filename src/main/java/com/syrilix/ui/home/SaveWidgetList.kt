/*
 * Stores the widget list by serializing it into widgetLayout, while copy keeps every other
 * settings field unchanged.
 */
package com.syrilix.ui.home

import com.syrilix.data.SettingsRepository
import com.syrilix.model.WidgetSpec
import com.syrilix.model.serialize

internal suspend fun saveWidgetList(repository: SettingsRepository, list: List<WidgetSpec>) {
    repository.update { it.copy(widgetLayout = serialize(list)) }
}
