package com.syrilix.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer

// Moved here from androidx.tracing.Trace, beside bakeCometIcons.

@Composable
fun CometIconBaker(iconSize: Int, italian: Boolean, themed: Boolean) {
    val density = LocalDensity.current
    val measurer = rememberTextMeasurer(8)
    val context = LocalContext.current
    // Re-bakes when size, language or theming changes. A running bake is cancelled on
    // restart.
    LaunchedEffect(iconSize, italian, themed) {
        bakeCometIcons(context, density, measurer, iconSize, italian, themed)
    }
}
