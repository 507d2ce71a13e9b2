/*
 * Re-runs LockTile with the thirteen captured values in constructor order whenever the runtime
 * calls it with a Composer, so the tile can be recomposed on its own. The two flag words are
 * refreshed before the call, defaults passes through unchanged, p2 is ignored and the result is
 * always Unit.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.syrilix.data.WeatherState
import com.syrilix.media.NowPlayingState
import com.syrilix.ui.glass.GlassState

class LockScreenLambda52(
    private val title: String,
    private val subtitle: String,
    private val weather: WeatherState,
    private val enabled: Boolean,
    private val glass: GlassState,
    private val tileModifier: Modifier,
    private val nowPlaying: NowPlayingState,
    private val selected: Boolean,
    private val entries: HashMap<*, *>,
    private val content: Function3<*, *, *, *>,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
    private val changed1: Int,
    private val defaults: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        // Setting the lowest bit of the first flag word, which Compose reads as forcing the call,
        // keeps LockTile from skipping; changed1 is refreshed without that bit.
        val flags = updateChangedFlags(changed or 1)
        val flags1 = updateChangedFlags(changed1)
        LockTile(title, subtitle, weather, enabled, glass, tileModifier, nowPlaying, selected, entries, content, onClick, onLongClick, modifier, composer, flags, flags1, defaults)
        return Unit
    }
}
