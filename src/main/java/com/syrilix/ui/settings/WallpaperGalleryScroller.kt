/*
 * Scrolls the pager to the page of cur once loading has finished. It does nothing before then, or
 * when cur is not in looks.
 */
package com.syrilix.ui.settings

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

internal class WallpaperGalleryScroller(
    private val looks: List<String>,
    private val cur: String,
    private val loaded: MutableState<Boolean>,
    private val pager: PagerState,
) {
    suspend fun scroll() {
        if (loaded.value) looks.indexOf(cur).takeIf { it >= 0 }?.let { pager.scrollToPage(it) }
    }
}
