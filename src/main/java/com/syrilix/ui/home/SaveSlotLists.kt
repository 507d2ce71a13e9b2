package com.syrilix.ui.home

import com.syrilix.data.SettingsRepository

// Saves both slot lists at once; trailing "~" placeholders are dropped from the first list,
// and an empty second list is stored as "-".
internal suspend fun saveSlotLists(
  settingsRepo: SettingsRepository,
  primary: List<String>,
  secondary: List<String>,
) =
    settingsRepo.update { s ->
      val norm = { list: List<String> ->
        list.dropLastWhile { it == "~" }.joinToString(",")
      }
      // Only trailing "~" entries go: [a,~,b,~,~] is stored as "a,~,b". Secondary entries are
      // joined unchanged.
      s.copy(dockPackages = secondary.joinToString(",").ifEmpty { "-" }, homeOrder = norm(primary))
    }
