package com.syrilix.media

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap

/** A snapshot of the current media session.
 *  [packageName] is the source player's package. */
data class NowPlayingState(
    val hasAccess: Boolean = false,
    val active: Boolean = false,
    val title: String = "",
    val artist: String = "",
    val art: ImageBitmap? = null,
    val tint: Color = Color.White,
    val isPlaying: Boolean = false,
    val durationMs: Long = 0L,
    val basePositionMs: Long = 0L,
    val baseTimeMs: Long = 0L,
    val speed: Float = 1f,
    val packageName: String = "",
)
