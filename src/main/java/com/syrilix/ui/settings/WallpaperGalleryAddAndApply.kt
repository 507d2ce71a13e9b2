package com.syrilix.ui.settings

internal suspend fun addAndApply(pager: androidx.compose.foundation.pager.PagerState, looks: List<String>, id: String) {
    // Scroll to the look's page, or to the first page if it is not in the list.
    val idx = looks.indexOf(id).coerceAtLeast(0)
    // Suspends until the scroll animation finishes, or until the caller is cancelled.
    pager.animateScrollToPage(idx)
}
