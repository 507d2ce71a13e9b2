/*
 * Advances the pager one page, or calls onDone when already on the last page.
 */
package com.syrilix.ui.onboarding

import androidx.compose.foundation.pager.PagerState

// nav
internal suspend fun featuresV2Next(pager: PagerState, pages: ArrayList<TourPage>, onDone: () -> Unit) {
    if (pager.currentPage == pages.lastIndex) onDone()
    else pager.animateScrollToPage(pager.currentPage + 1)
}
