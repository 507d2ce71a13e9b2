package com.syrilix.ui.home

import android.content.Context
import com.syrilix.data.WeatherStore

/** Refreshes the weather data shown on the home screen. */
internal suspend fun refreshWeather(context: Context) {
    WeatherStore.refresh(context)
}
