package com.syrilix.ui.onboarding

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.pager.DefaultPagerState
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNodeImpl

import com.syrilix.ui.home.`HomeScreenKt$$ExternalSyntheticLambda83`

import kotlinx.coroutines.internal.ContextScope

suspend fun SuspendingPointerInputModifierNodeImpl.detectPageTaps(
    scope: ContextScope,
    pager: DefaultPagerState,
    pages: ArrayList<TourPage>,
    onDone: () -> Unit,
    onBack: () -> Unit,
) {
    // Only onTap is handled. The lambda captures the node, scope, pager, pages and both callbacks,
    // and this call suspends for as long as the input node is active.
    detectTapGestures(
        onTap = `HomeScreenKt$$ExternalSyntheticLambda83`(
            this,
            scope,
            pager,
            pages,
            onDone,
            onBack
        )
    )
}
