package com.syrilix.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Holds an icon and two colours, stored as passed with no checks.
 */
class SampleGlyph(
    val icon: ImageVector,
    val top: Color,
    val bottom: Color,
)
