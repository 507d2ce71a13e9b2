/*
 * Removes one package name from the folder with the given id in stored settings.
 */
package com.syrilix.ui.home

import com.syrilix.data.SettingsRepository
import com.syrilix.model.folders
import com.syrilix.model.withFolders

/**
 * Only the first matching entry is dropped; an absent name leaves the list as is.
 */
internal suspend fun removePkgFromFolder(
  settingsRepo: SettingsRepository,
  id: String,
  pkg: String,
) =
    settingsRepo.update { s ->
      s.withFolders(
          folders(s).map { if (it.id == id) it.copy(pkgs = it.pkgs - pkg) else it },
      )
    }
