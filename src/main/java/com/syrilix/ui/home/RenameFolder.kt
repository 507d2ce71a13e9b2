/*
 * Sets a new name on the folder with the given id in stored settings.
 */
package com.syrilix.ui.home

import com.syrilix.data.SettingsRepository
import com.syrilix.model.folders
import com.syrilix.model.withFolders

/**
 * The name is stored as given; the folder's packages stay unchanged.
 */
internal suspend fun renameFolder(
  settingsRepo: SettingsRepository,
  id: String,
  name: String,
) =
    settingsRepo.update { s ->
      s.withFolders(folders(s).map { if (it.id == id) it.copy(name = name) else it })
    }
