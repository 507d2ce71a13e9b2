package com.syrilix.ui.home

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A single menu action.
 *
 * @param label user-visible text
 * @param icon  optional glyph shown with the label
 * @param destructive marks the action as destructive
 * @param onClick invoked when the action is chosen
 */
data class MenuAction(
    val label: String,
    val icon: ImageVector?,
    val destructive: Boolean = false,
    val onClick: () -> Unit
)
