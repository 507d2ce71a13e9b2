package com.syrilix.ui.settings

/**
 * As a data class, equality compares all four fields, colors included.
 */
internal data class WallpaperOption(
    val id: String,                      // look id, or "custom:<ms>" for imported photos
    val titleIt: String,
    val titleEn: String,
    val colors: List<androidx.compose.ui.graphics.Color>
)
