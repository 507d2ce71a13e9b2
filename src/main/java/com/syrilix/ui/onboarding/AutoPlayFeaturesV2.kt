/*
 * Runs one auto-play step: the progress bar restarts at zero and fills linearly over seven
 * seconds, then the pager moves on by one page.
 */
package com.syrilix.ui.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

suspend fun autoPlayFeaturesV2(
    progress: Animatable<Float, AnimationVector1D>,
    pager: PagerState,
    pages: ArrayList<*>,
) {
    progress.snapTo(0f)
    progress.animateTo(1f, tween(7_000, easing = LinearEasing))
    // animateTo suspends until the fill ends, so a cancelled cycle never scrolls; on the last page
    // the pager stays put.
    if (pager.currentPage < pages.lastIndex) {
        pager.animateScrollToPage(pager.currentPage + 1)
    }
}
