/*
 * Full-screen black scrim, drawn at the given alpha in an animated-visibility slot, that closes
 * the sheet by setting its state to null when tapped.
 */
package com.syrilix.ui.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape

internal class WallpaperGalleryScrim(
    private val sheet: androidx.compose.runtime.MutableState<String?>,
    private val dim: Float,
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // Passing null as the indication removes the press ripple, and the remembered interaction
        // source keeps one instance across recompositions.
        Box(
            Modifier.fillMaxSize().background(Color.Black.copy(dim), RectangleShape)
                .clickable(remember { MutableInteractionSource() }, null) { sheet.value = null },
        )
    }
}
