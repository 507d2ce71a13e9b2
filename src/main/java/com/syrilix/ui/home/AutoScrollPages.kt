/*
 * Pages the pager one step toward the edge a dragged item is held at, every 600 ms, until the
 * coroutine is cancelled.
 */
package com.syrilix.ui.home

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.delay

// edge-hover auto-advance
suspend fun autoScrollPages(ctl: HomeDragController, pagerState: PagerState) {
    if (ctl.dragPkg == null || ctl.edge == 0) return
    delay(600L)
    while (true) {
        val t = pagerState.currentPage + ctl.edge
        // At page 0 with edge -1 the target is -1 and is skipped.
        if (t in 0 until pagerState.pageCount) pagerState.animateScrollToPage(t)
        delay(600L)
    }
}
