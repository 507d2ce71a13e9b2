package com.syrilix.ui.onboarding

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import com.syrilix.ui.glass.GlassState

class PageStage(
    private val index: Int,
    private val pages: ArrayList<*>,
) {
    /** Draws the stage of page [index]; the page must be a TourPage, or the cast throws. */
    @Composable
    operator fun invoke(scope: BoxScope, state: GlassState) {
        (pages[index] as TourPage).stage.invoke(
            scope,
            state,
        )
    }
}
