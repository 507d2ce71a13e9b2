package com.syrilix.ui.lock

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates

// kind 0 and 2 register a dispose effect; any other kind records the tile's bounds in the root
class LockScreenTileBounds(
    private val tiles: HashMap<String, Rect>,
    private val key: String,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any =
        when (kind) {
            // Removing the key on dispose stops the map from keeping bounds for a tile that has
            // left composition.
            0, 2 -> (arg as DisposableEffectScope).onDispose { tiles.remove(key) }
            else -> {
                val coordinates = arg as LayoutCoordinates
                // The bounds are in root coordinates and clipped to the visible area, because
                // clipBounds is true.
                val rect = coordinates.findRootCoordinates().localBoundingBoxOf(coordinates, true)
                tiles[key] = rect
                // The function type returns Any, so Unit is returned explicitly.
                Unit
            }
        }
}
