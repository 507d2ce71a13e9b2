/*
 * Adds package names to the folder with the given id inside stored settings.
 */
package com.syrilix.ui.home

import com.syrilix.data.SettingsRepository
import com.syrilix.model.folders
import com.syrilix.model.withFolders

/**
 * Example: [a,b] plus [b,c] stores [a,b,c], keeping first-seen order; an unknown id matches no
 * folder.
 */
internal suspend fun addPkgsToFolder(
  settingsRepo: SettingsRepository,
  id: String,
  pkgs: List<String>,
) =
    settingsRepo.update { s ->
      s.withFolders(
          folders(s).map { if (it.id == id) it.copy(pkgs = (it.pkgs + pkgs).distinct()) else it },
      )
    }
