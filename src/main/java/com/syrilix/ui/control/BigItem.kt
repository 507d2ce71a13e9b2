/*
 * Immutable holder of an optional icon, a title, optional sub text, an on flag, a Long color and
 * an action callback.
 */
package com.syrilix.ui.control

import androidx.compose.ui.graphics.vector.ImageVector

internal class BigItem(
    val icon: ImageVector?,
    val title: String,
    val sub: String?,
    val on: Boolean,
    val color: Long,
    val action: () -> Unit
)
