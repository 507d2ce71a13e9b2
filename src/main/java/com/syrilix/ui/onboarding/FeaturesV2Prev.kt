/*
 * Steps the pager back one page, or calls onBack from the first page.
 */
package com.syrilix.ui.onboarding

import androidx.compose.foundation.pager.PagerState

internal suspend fun featuresV2Prev(pager: PagerState, onBack: () -> Unit) {
    if (pager.currentPage == 0) onBack()
    else pager.animateScrollToPage(pager.currentPage - 1)
}
