/*
 * Captures what ControlCenterPanel needs, namely the now-playing controller, control-centre
 * controller, close callback, modifier, glass state, a label and a flag, so the panel can be
 * emitted later as a plain composable lambda.
 */
package com.syrilix.ui.control

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.syrilix.media.NowPlayingController
import com.syrilix.ui.glass.GlassState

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
) : @Composable () -> Unit {
    /**
     * Passes the stored arguments by name, in ControlCenterPanel's order.
     */
    @Composable
    override fun invoke() {
        // label is passed as language and enabled as editable, so renaming either parameter on
        // ControlCenterPanel has to be matched here.
        ControlCenterPanel(
            nowPlaying = nowPlaying,
            language = label,
            ctrl = controller,
            onClose = onClose,
            modifier = modifier,
            glass = glass,
            editable = enabled,
        )
    }
}
