/*
 * Acts as a no-argument callback that casts its three untyped fields to different types depending
 * on classId. When classId is 0, it removes a name from Looks.list, saves the shortened list, then
 * deletes that look's page file on the IO dispatcher. For any other classId, it reads the pager's
 * current page and passes the list entry at that index to the callback.
 */
package com.syrilix.ui.settings

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// classId 0 deletes a look; classId 1 hands the look on the current page to a callback.
internal class WallpaperGalleryDeleteLook(
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                // List minus removes only the first entry equal to the name, and it yields a new
                // list that replaces the old one instead of changing it in place.
                val next = Looks.list - (first as String)
                Looks.list = next
                // The saved list is updated on the calling thread, while file deletion is only
                // queued here and runs later off the main thread.
                Looks.save(second as Context, next)
                (third as CoroutineScope).launch(Dispatchers.IO) {
                    deletePageFile(second, first)
                }
            }
            else -> {
                // The current page is used directly as a list index, so a page past the end of the
                // list throws.
                val idx = (third as PagerState).currentPage
                (first as (String) -> Unit)((second as List<String>)[idx])
            }
        }
    }
}
