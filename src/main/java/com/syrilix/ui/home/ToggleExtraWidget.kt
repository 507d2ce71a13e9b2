package com.syrilix.ui.home

import com.syrilix.data.SettingsRepository
import com.syrilix.model.extraWidgetSet
import com.syrilix.model.withExtraWidget

// Built-in cards have their own flags; any other id is kept in the extra widget set.
internal suspend fun toggleExtraWidget(settingsRepo: SettingsRepository, id: String) {
    // The flip reads the settings passed into update, not a value read earlier.
    settingsRepo.update { s ->
        when (id) {
            "battery" -> s.copy(showBatteryWidget = !s.showBatteryWidget)
            "calendar" -> s.copy(showCalendarCard = !s.showCalendarCard)
            "music" -> s.copy(showMusicCard = !s.showMusicCard)
            "weather" -> s.copy(showWeatherCard = !s.showWeatherCard)
            else -> {
                val current = extraWidgetSet(s)
                // Passes the opposite of current membership, so toggling the same id twice
                // restores the set.
                withExtraWidget(s, id, id !in current)
            }
        }
    }
}
