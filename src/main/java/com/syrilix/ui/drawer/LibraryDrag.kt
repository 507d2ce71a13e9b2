package com.syrilix.ui.drawer

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import com.syrilix.model.AppInfo

/** Drag from the app library: the dragged app, its position, and the callback run on drop. */
object LibraryDrag {
    /**
     * Called with the dropped app and the last drag position; while null, drops do nothing.
     */
    var onDrop: ((AppInfo, Offset) -> Unit)? = null

    // NeverEqualPolicy makes every write notify readers, even when the same value is written
    // again.
    var app: AppInfo? by mutableStateOf(null, neverEqualPolicy())
    var pos: Offset by mutableStateOf(Offset(0f, 0f), neverEqualPolicy())
}

/**
 * Makes an item draggable out of the library via a long-press drag.
 * Position is tracked in root space; when the drag ends the app and its
 * position are handed to [LibraryDrag.onDrop].
 */
fun Modifier.libraryDrag(app: AppInfo): Modifier = composed {
    // Holder array is remembered across recompositions so the drag lambdas always read the latest
    // coordinates without recomposing.
    val coords = remember { arrayOfNulls<LayoutCoordinates?>(1) }
    // Coordinates are refreshed on every placement; drag start converts the local offset to root
    // space, falling back to the local offset when not yet attached.
    onGloballyPositioned { coords[0] = it }
        .pointerInput(app.packageName) {
            // Keyed on packageName, so the gesture detector restarts when the item shows another
            // app.
            detectDragGesturesAfterLongPress(
                onDragStart = { offset ->
                    LibraryDrag.pos = coords[0]?.takeIf { it.isAttached }
                        ?.localToRoot(offset) ?: offset
                    LibraryDrag.app = app
                },
                onDrag = { change, dragAmount ->
                    change.consume()
                    LibraryDrag.pos += dragAmount
                },
                onDragEnd = {
                    val dropped = LibraryDrag.app
                    LibraryDrag.app = null
                    dropped?.let { LibraryDrag.onDrop?.invoke(it, LibraryDrag.pos) }
                },
                onDragCancel = { LibraryDrag.app = null },
            )
        }
}
