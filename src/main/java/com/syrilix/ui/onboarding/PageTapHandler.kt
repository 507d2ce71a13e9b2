package com.syrilix.ui.onboarding

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun PointerInputScope.detectPageTaps(
    scope: CoroutineScope,
    pager: PagerState,
    pages: ArrayList<TourPage>,
    onDone: () -> Unit,
    onBack: () -> Unit,
) {
    // Only onTap is handled. The lambda captures the scope, pager, pages and both callbacks, and
    // this call suspends for as long as the input node is active. The left half of the stage
    // goes back a page, the right half forward, launched because paging suspends.
    detectTapGestures(
        onTap = { offset ->
            if (offset.x < size.width / 2f) scope.launch { featuresV2Prev(pager, onBack) }
            else scope.launch { featuresV2Next(pager, pages, onDone) }
        }
    )
}
