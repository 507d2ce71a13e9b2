package com.syrilix.ai

import androidx.compose.ui.graphics.vector.ImageVector

// Icon-and-label chip; ok = false marks a step that failed.
data class AiChip(val icon: ImageVector, val label: String, val ok: Boolean = true)
