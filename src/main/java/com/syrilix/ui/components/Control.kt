/*
 * Holds one control's icon, label, active flag, colour for the active state and click action.
 */
package com.syrilix.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class Control(
    val icon: ImageVector,
    val label: String,
    val active: Boolean,
    val activeColor: Color,
    val onClick: () -> Unit,
)
