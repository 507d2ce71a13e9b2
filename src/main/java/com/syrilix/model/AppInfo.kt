/*
 * Describes one app entry: label, package and activity names, an optional icon, a category and the
 * install time.
 */
package com.syrilix.model

data class AppInfo(
    val label: String,
    val packageName: String,
    val activityName: String,
    val icon: androidx.compose.ui.graphics.ImageBitmap?,
    val category: AppCategory,
    val installTime: Long
)
