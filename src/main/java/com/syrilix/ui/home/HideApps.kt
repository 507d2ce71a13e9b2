/*
 * Hides the selected apps and removes them from the dock, saving both lists as comma-joined
 * strings.
 */
package com.syrilix.ui.home

import com.syrilix.data.SettingsRepository
import com.syrilix.model.dockList
import com.syrilix.model.hiddenSet

internal suspend fun hideApps(repository: SettingsRepository, sel: Set<String>) {
    repository.update { s ->
        val nh = (hiddenSet(s) + sel).joinToString(",")
        // When no dock entries remain, the dock is stored as "-".
        val nd = dockList(s).filter { it !in sel }.joinToString(",").ifEmpty { "-" }
        s.copy(hiddenPackages = nh, dockPackages = nd)
    }
}
