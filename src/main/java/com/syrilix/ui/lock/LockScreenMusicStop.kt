package com.syrilix.ui.lock

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Закрывает панель музыки, когда ничего не играет */
 suspend fun CoroutineScope.stopLockMusicIfIdle(nowPlaying: com.syrilix.media.NowPlayingState?, musicOpen: MutableState<Boolean>) {     if (nowPlaying?.active != true) musicOpen.value = false
     }
