/*
 * Serves as a Compose callback that fills a shared bounds map: kind 0 registers a dispose hook
 * that empties the map, and every other kind stores the layout's box measured in root coordinates.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates

/** Keeps element bounds in root coordinates: kind 0 is the disposable effect, any other kind records the bounds. */
class LockScreenBoundsTracker(
    private val bounds: HashMap<String, Rect>,
    private val kind: Int
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val effectScope = arg as DisposableEffectScope
                // The map is emptied only when the effect leaves composition, so stale bounds do
                // not outlive the screen.
                effectScope.onDispose { bounds.clear() }
            }
            else -> {
                val coordinates = arg as LayoutCoordinates
                // The box is clipped to visible ancestors and is always written under the one key
                // "bottom", so each layout pass overwrites the last value.
                val rect = coordinates.findRootCoordinates().localBoundingBoxOf(coordinates, true)
                bounds["bottom"] = rect
                Unit
            }
        }
    }
}
