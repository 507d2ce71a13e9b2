/*
 * Draws one page of the gallery pager. A page index inside looks shows that look's lock and home
 * previews side by side. Any index at or beyond looks.size shows two add slots instead. Each page
 * shrinks as it moves off the pager's centre. Either add slot opens the choose sheet by writing an
 * empty string to the shared sheet state, which the scrim and chooser reset to null.
 */
package com.syrilix.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

import kotlin.math.absoluteValue

internal class WallpaperGalleryPage(
    private val pager: androidx.compose.foundation.pager.PagerState,
    private val looks: List<String>,
    private val gap: androidx.compose.ui.unit.Dp,
    private val pw: androidx.compose.ui.unit.Dp,
    private val ph: androidx.compose.ui.unit.Dp,
    private val settings: com.syrilix.model.LauncherSettings,
    private val time: String?,
    private val date: String,
    private val isIt: Boolean,
    private val onCustomizeLock: () -> Unit,
    private val onCustomizeHome: () -> Unit,
    private val busy: androidx.compose.runtime.MutableState<Boolean>,
    private val sheet: androidx.compose.runtime.MutableState<String?>,
) : @Composable (androidx.compose.foundation.pager.PagerScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: androidx.compose.foundation.pager.PagerScope, page: Int) {
    Box(
        Modifier.fillMaxSize().graphicsLayer {
            // Shrink pages as they move away from the centre of the pager.
            val offset = ((pager.currentPage - page) + pager.currentPageOffsetFraction).absoluteValue
            // An offset of 0 keeps scale 1, and 0.5 gives 0.95; any offset of 1 or more is
            // clamped, so the scale never drops below 0.9.
            val scale = 1f - 0.1f * offset.coerceIn(0f, 1f)
            scaleX = scale
            scaleY = scale
        },
        contentAlignment = Alignment.Center,
    ) {
        if (page < looks.size) {
            val s = looks[page]
            // Lock and home previews for this look, side by side.
            Row(
                Modifier,
                horizontalArrangement = Arrangement.spacedBy(gap),
                verticalAlignment = Alignment.Top,
            ) {
                // time is asserted non-null here, so a null time throws as soon as a look page is
                // composed.
                LockLook(s, pw, ph, settings, time!!, date, isIt, onCustomizeLock)
                HomeLook(s, pw, ph, settings, isIt, onCustomizeHome)
            }
        } else {
            // New tile: two add slots; each opens the choose sheet ("").
            val isBusy by busy
            Row(
                Modifier,
                horizontalArrangement = Arrangement.spacedBy(gap),
                verticalAlignment = Alignment.Top,
            ) {
                // Only the first slot reflects the busy flag; the second is always passed false.
                NewSlot(pw, ph, busy = isBusy, {
                    sheet.value = ""
                })
                NewSlot(pw, ph, busy = false, {
                    sheet.value = ""
                })
            }
        }
    }
    }
}
