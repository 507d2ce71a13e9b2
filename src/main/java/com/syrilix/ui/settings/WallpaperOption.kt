package com.syrilix.ui.settings

// Preset backgrounds the user can choose as the launcher wallpaper.
// "system" has no colours (no gradient is drawn); the rest are vertical gradients.
/**
 * As a data class, equality compares all four fields, colors included.
 */
data class WallpaperOption(
    val id: String,                      // look id, or "custom:<ms>" for imported photos
    val titleIt: String,
    val titleEn: String,
    val colors: List<androidx.compose.ui.graphics.Color>
)
