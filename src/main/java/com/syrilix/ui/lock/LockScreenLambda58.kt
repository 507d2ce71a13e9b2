/*
 * Wraps one LockWidget call as a composable with no parameters, passing the captured widget id,
 * weather, enabled flag, glass state, modifier, now-playing state, click handler and selection in
 * that order, so the widget can fill a plain composable slot.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.syrilix.data.WeatherState
import com.syrilix.media.NowPlayingState
import com.syrilix.ui.glass.GlassState

class LockScreenLambda58(
    private val widgetId: String,
    private val weather: WeatherState,
    private val enabled: Boolean,
    private val glass: GlassState,
    private val modifier: Modifier,
    private val nowPlaying: NowPlayingState,
    private val onClick: () -> Unit,
    private val selected: Boolean,
    private val changed: Int,
    private val defaults: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Omitted arguments keep their defaults.
        val isSelected = selected
        LockWidget(widgetId, weather, enabled, glass, modifier, nowPlaying, onClick, isSelected)
    }
}
