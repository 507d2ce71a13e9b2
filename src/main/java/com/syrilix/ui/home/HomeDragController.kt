package com.syrilix.ui.home

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

/**
 * The home grid's slot list and the icon being dragged across it. [HomePages] pushes its page
 * geometry in here each composition, so the drag overlay and the hit test work in the same
 * pixels that were laid out. Slots hold package names, folder ids and "~" for an empty cell.
 */
class HomeDragController {
    // Geometry from HomePages, in px.
    var cols = 4
    var cap0 = 0
    var capN = 0
    var pageCaps: List<Int> = emptyList()
    var pageTopsPx: List<Float> = emptyList()
    var page0TopPx = 0f
    var gridTopPx = 0f
    var cellWpx = 1f
    var rowHpx = 1f
    var sidePadPx = 0f
    var edgePx = 0f
    var currentPage = 0
    var pagerRect = Rect.Zero

    /** The home slots in page order, as the home screen reads them from the settings. */
    var slots: List<String> by mutableStateOf(emptyList())

    /** The key being dragged (hidden in the grid while the overlay copy follows the finger). */
    var dragPkg: String? by mutableStateOf(null)
    var dragPos: Offset by mutableStateOf(Offset.Zero)

    /** -1 or 1 while the drag hovers near the left or right edge of the pager, else 0. */
    var edge: Int by mutableIntStateOf(0)

    fun gridList(): List<String> = slots

    suspend fun scrollToEdge(pagerState: PagerState) = autoScrollPages(this, pagerState)

    /** Index into [slots] of the cell under [pos] (root coordinates) on the current page. */
    fun slotAt(pos: Offset): Int {
        val page = currentPage
        // Pages past the widget pages hold capN cells, as HomePages paginates them.
        val capOf = { p: Int -> (pageCaps.getOrNull(p) ?: capN).coerceAtLeast(1) }
        var start = 0
        for (p in 0 until page) start += capOf(p)
        val top = pagerRect.top + gridTopPx + (pageTopsPx.getOrNull(page) ?: 0f)
        val col = ((pos.x - pagerRect.left - sidePadPx) / cellWpx).toInt().coerceIn(0, cols - 1)
        val row = ((pos.y - top) / rowHpx).toInt().coerceAtLeast(0)
        return start + (row * cols + col).coerceAtMost(capOf(page) - 1)
    }

    fun startDrag(key: String, pos: Offset) {
        dragPkg = key
        dragPos = pos
        edge = 0
    }

    fun dragBy(delta: Offset) {
        dragPos += delta
        edge = when {
            dragPos.x < pagerRect.left + edgePx -> -1
            dragPos.x > pagerRect.right - edgePx -> 1
            else -> 0
        }
    }

    /** Drops the dragged key on the cell under the finger and returns the new slots, or null. */
    fun drop(): List<String>? {
        val key = dragPkg ?: return null
        val to = slotAt(dragPos)
        dragPkg = null
        edge = 0
        return place(key, to)
    }

    fun cancel() {
        dragPkg = null
        edge = 0
    }

    /**
     * Puts [key] in slot [to]: an empty slot takes it, an occupied one makes room by shifting
     * the rest along. Its old slot is dropped.
     */
    fun place(key: String, to: Int): List<String> {
        val l = slots.toMutableList()
        l.remove(key)
        while (l.size < to) l.add("~")
        if (to < l.size && l[to] == "~") l[to] = key else l.add(to.coerceAtMost(l.size), key)
        slots = l
        return l
    }
}
