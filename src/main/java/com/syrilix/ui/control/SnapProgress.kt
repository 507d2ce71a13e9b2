/*
 * Moves progress by the drag delta divided by dist, clamped to 0..1, without animation.
 */
package com.syrilix.ui.control

suspend fun controlCenterBodySnapProgress(
    controller: ControlCenterController,
    d: Float,
    dist: Float,
) {
    val np = (controller.progress.value + d / dist).coerceIn(0f, 1f)
    controller.progress.snapTo(np)
}
