/*
 * Draws one of two lock-screen pieces from a single class, with classId choosing how the untyped
 * id, weather and nowPlaying fields are cast. Variant 0 renders a LockWidget at full width and a
 * fixed 64 dp height, with the 12-hour clock forced. Any other id reads all three fields as
 * MutableState holders and wraps pinSetupBody in a fade.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syrilix.data.WeatherState
import com.syrilix.media.NowPlayingState

/**
 * Composable content: 0 draws a full-width lock widget row; otherwise a block fades in
 * while the first state holds no value and the second one is empty.
 */
internal class LockScreenContent(
    private val classId: Int,
    private val id: Any?,
    private val weather: Any?,
    private val nowPlaying: Any?,
    private val isIt: Boolean,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                LockWidget(
                    id as String,
                    weather as WeatherState,
                    isIt,
                    null,
                    Modifier
                        .fillMaxWidth()
                        .height(64.dp),
                    nowPlaying as NowPlayingState?,
                    clock24h = false,
                )
            }
            else -> {
                // Here the fields carry different types than in variant 0: id is a
                // MutableState<String?> and weather is a MutableState<String>.
                val pinState = (id as MutableState<String?>).value
                val pinEntry = (weather as MutableState<String>).value
                // Reading both .value properties during composition makes this recompose when
                // either changes. For example, null and "" show the block, and typing "4" into the
                // second state fades it out.
                val visible = pinState == null && pinEntry.isEmpty()
                AnimatedVisibility(
                    visible = visible,
                    enter = fadeIn(),
                    exit = fadeOut(),
                ) { pinSetupBody(isIt, nowPlaying as MutableState<*>) }
            }
        }
    }
}
