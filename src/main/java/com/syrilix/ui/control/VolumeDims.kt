package com.syrilix.ui.control

// Volume slider dimensions.
object VolumeDims {
    // ── Slim (collapsed) slider ──
    const val SLIM_TRACK_W = 12f
    /**
     * In both states the body is 34 taller than the track.
     */
    const val SLIM_TRACK_H = 150f
    const val SLIM_BODY = 184f
    const val SLIM_BULGE = 30f
    // ── Open (expanded) slider ──
    const val OPEN_TRACK_W = 24f
    const val OPEN_TRACK_H = 164f
    const val OPEN_BODY = 198f
    const val OPEN_BULGE = 40f
    const val ICON = 16f
}
