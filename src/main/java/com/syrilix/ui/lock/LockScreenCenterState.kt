/*
 * Callback that moves a shared offset to the center of a recorded tile and then marks the element
 * visible.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

class LockScreenCenterState(
    private val tiles: HashMap<String, Rect>,
    private val width: Float,
    private val height: Float,
    private val offsetState: MutableState<Offset>,
    private val visibleState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val target = tiles["music"] ?: tiles["bottom"]
        // With no "music" or "bottom" tile, a 1080×2400 screen gives the point (540, 1920).
        val from = target?.let { Offset(it.center.x, it.center.y) } ?: Offset(width / 2f, height * 0.8f)
        offsetState.value = from
        visibleState.value = true
    }
}
