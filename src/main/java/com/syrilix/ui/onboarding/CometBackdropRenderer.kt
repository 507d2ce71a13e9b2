package com.syrilix.ui.onboarding

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import com.syrilix.ui.glass.GlassState

class CometBackdropRenderer(
    private val primary: Float,
    private val secondary: Float,
    private val content: @Composable BoxScope.(GlassState) -> Unit,
    private val changed: Int,
    private val extra: Int,
) {
    @Composable
    operator fun invoke() {
        // Re-invokes the backdrop with its captured blur (in dp), tint and content; the content
        // gets the backdrop's glass source.
        CometBackdrop(
            Dp(primary),
            secondary,
        ) { content(LocalBackdropGlass.current) }
    }
}
