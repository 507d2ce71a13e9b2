package com.syrilix.ui.control

import androidx.compose.ui.graphics.vector.ImageVector

/** A quick-settings tile. */
class TileSpec(
    val id: String, val label: String?, val icon: ImageVector?, val on: Boolean,
    val onColor: Long, val anim: Anim?, val action: () -> Unit,
)
