/*
 * Replays stored arguments into either MusicModule or MusicCard with a supplied Composer; both get
 * the same width, now-playing state, controller, label, skip callbacks and flags.
 */
package com.syrilix.ui.control

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState

/**
 * classId 0 selects MusicModule; every other value selects MusicCard.
 */
private class MusicContent(
        private val classId: Int,
    private val width: Float,
    private val state: NowPlayingState,
    private val controller: NowPlayingController,
    private val label: String,
    private val onPrevious: () -> Unit,
    private val onNext: () -> Unit,
    private val changed: Int,
) : (Composer, Int) -> Unit { override fun invoke(composer: Composer, bit: Int) { when (classId) { 0 -> MusicModule(width, state, controller, label, onPrevious, onNext, composer, updateChangedFlags(changed or 1)); else -> MusicCard(width, state, controller, label, onPrevious, onNext, composer, updateChangedFlags(changed or 1)) } } }
