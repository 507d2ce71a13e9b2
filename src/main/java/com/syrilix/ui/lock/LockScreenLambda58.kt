package com.syrilix.ui.lock

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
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
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        // Bit 0 forces LockWidget to run again; defaults go through unchanged so omitted arguments
        // keep their defaults.
        val updateChangedFlags = updateChangedFlags(changed or 1)
        val isSelected = selected
        val defaultMask = defaults
        LockWidget(widgetId, weather, enabled, glass, modifier, nowPlaying, onClick, isSelected, composer, updateChangedFlags, defaultMask)
        return Unit
    }
}
