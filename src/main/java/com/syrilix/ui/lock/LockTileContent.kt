/*
 * Wraps a LockWidget in a Box so that, in editing mode, a round remove badge can sit over its
 * top-left corner. The widget's own arguments pass straight through.
 */
package com.syrilix.ui.lock

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.syrilix.data.WeatherState
import com.syrilix.media.NowPlayingState
import com.syrilix.ui.glass.GlassState

@Composable
internal fun LockTileContent(
    id: String,
    weather: WeatherState?,
    isIt: Boolean,
    glassBg: GlassState,
    sizeMod: Modifier,
    nowPlaying: NowPlayingState?,
    onMusic: () -> Unit,
    editing: Boolean,
    onRemove: () -> Unit,
) {
    Box(Modifier) {
        // The last argument is the negation of editing, so the widget receives false whenever the
        // badge is showing.
        LockWidget(
            id, weather, isIt, glassBg, sizeMod, nowPlaying, onMusic,
            !editing,
        )
        // The -7dp offset on both axes lets the 22dp circle hang about a third outside the corner.
        // Tapping it only calls onRemove, so removal is left to the caller.
        if (editing) {
            // Remove (minus) badge shown while editing.
            Box(
                Modifier
                    .align(Alignment.TopStart)
                    .offset((-7).dp, (-7).dp)
                    .size(22.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFD1D1D6))
                    .clickable(onClick = onRemove),
                contentAlignment = Alignment.Center,
            ) { Box(Modifier.size(9.dp, 2.dp).background(Color(0xFF3A3A3C))) }
        }
    }
}
