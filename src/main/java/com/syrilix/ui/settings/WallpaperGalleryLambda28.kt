/*
 * Two-argument callback that serves as a key function or a drag handler and returns Any so both
 * uses fit one type.
 */
package com.syrilix.ui.settings

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

import com.syrilix.data.WallpaperItem
import com.syrilix.ui.drawer.LibraryDrag

// classId 0 yields a wallpaper's key; any other value moves the library drag position.
internal class WallpaperGalleryLambda28(
    private val classId: Int,
) : (Any?, Any?) -> Any {
    override fun invoke(first: Any?, second: Any?): Any {
        return when (classId) {
            // The first argument is unused here. For example, a call with (3, item) returns
            // item.id.
            0 -> (second as WallpaperItem).id
            else -> {
                (first as PointerInputChange).consume()
                // The change has already been consumed, so other pointer handlers skip it. The
                // delta then moves the shared LibraryDrag position, and the callback returns Unit.
                LibraryDrag.pos = LibraryDrag.pos + (second as Offset)
                Unit
            }
        }
    }
}
