/*
 * Lays out one tour page inside a pager: a weighted stage area, then the page's title and body
 * text, all drawn in one layer that fades, shrinks, lifts and tilts as the page is dragged away.
 * The stage draws the page's own content. A transparent overlay on top of it turns taps into
 * navigation: the left half goes back via featuresV2Prev and the right half goes forward via
 * featuresV2Next, both launched on the caller's scope.
 */
package com.syrilix.ui.onboarding

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The pager body: one stage per slide, with the slide's title and body text below it.
@Composable
internal fun PagerScope.FeaturesV2PagerContent(
    index: Int,
    pager: PagerState,
    pages: ArrayList<TourPage>,
    scope: CoroutineScope,
    onDone: () -> Unit,
    onBack: () -> Unit
) {
    // Signed distance of this page from the settled position, 0 when it is current; e.g.
    // currentPage 2 with offset 0.3 gives 0.3 for index 2 and 1.3 for index 1.
    val frac = (pager.currentPage - index) + pager.currentPageOffsetFraction
    Column(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                // exit: scale/fade/tilt/lift continuous with the drag
                val p = kotlin.math.abs(frac).coerceIn(0f, 1.2f)
                // With p clamped to 1.2, p 0.5 gives alpha 0.5 and scale 0.96, and alpha stays 0
                // once p passes 1.
                alpha = (1f - p).coerceIn(0f, 1f)
                scaleX = 1f - 0.08f * p
                scaleY = 1f - 0.08f * p
                // The sign of frac sets the direction of the slide and the tilt, while the lift
                // uses p, so it always moves upward.
                translationX = frac * 48f
                translationY = -50f * p
                rotationZ = frac * 0.8f
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(12.dp))

        // === THE STAGE ===
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 22.dp)
        ) {
            Stage(modifier = Modifier.fillMaxSize()) { g ->
                pages[index].stage(this, g)
            }
            // taps on the stage step back or forward through the pages
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .pointerInput(index) {
                        // Keying pointerInput on index restarts the detector when the page
                        // changes; size is the overlay's size in pixels.
                        detectTapGestures { offset ->
                            if (offset.x < size.width / 2f) scope.launch { featuresV2Prev(pager, onBack) }
                            else scope.launch { featuresV2Next(pager, pages, onDone) }
                        }
                    }
            )
        }

        // title and body of the page
        Spacer(modifier = Modifier.height(20.dp))
        GlassText(
            pages[index].title,
            30.sp,
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 22.dp)
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = pages[index].body,
            color = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.8f),
            fontSize = 15.sp,
            lineHeight = 21.sp,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
            modifier = Modifier.padding(horizontal = 32.dp)
        )
    }
}
