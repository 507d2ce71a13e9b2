/*
 * Suspending wrapper that calls WeatherStore.refresh with its flag set to true.
 */
package com.syrilix.ui.home

import android.content.Context
import com.syrilix.data.WeatherStore

suspend fun refreshLocationWeather(
        context: Context
    ) {
        WeatherStore.refresh(context, true)
    }
