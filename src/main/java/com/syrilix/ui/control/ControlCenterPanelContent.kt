package com.syrilix.ui.control

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.syrilix.media.NowPlayingController
import com.syrilix.ui.glass.GlassState

/**
 * Holds every argument of one ControlCenterPanel call so it can be replayed with a new composer.
 */
private class ControlCenterPanelContent(
    private val nowPlaying: NowPlayingController,
    private val label: String,
    private val controller: ControlCenterController,
    private val onClose: () -> Unit,
    private val modifier: Modifier,
    private val glass: GlassState,
    private val enabled: Boolean,
    private val changed: Int,
    private val changedAgain: Int,
) : (Composer, Int) -> Unit {
    /**
     * The incoming bit is ignored.
     */
    override fun invoke(composer: Composer, bit: Int) {
        ControlCenterPanel(
            nowPlaying,
            label,
            controller,
            onClose,
            modifier,
            glass,
            enabled,
            composer,
            updateChangedFlags(changed or 1),
            changedAgain,
        )
    }
}
