/*
 * Adds a folder with the given name and selection to the saved home folders in one repository
 * update.
 */
package com.syrilix.ui.home

import com.syrilix.data.SettingsRepository
import com.syrilix.model.HomeFolder
import com.syrilix.model.folders
import com.syrilix.model.newFolderId
import com.syrilix.model.withFolders

internal suspend fun addFolder(repository: SettingsRepository, name: String, sel: List<String>) {
    repository.update { s ->
        val cur = folders(s)
        // The new id comes from the same snapshot that is being extended.
        withFolders(s, cur + HomeFolder(newFolderId(s), name, sel))
    }
}
