package com.syrilix.ui.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class GlassCircleRenderer(
    private val size: Float,
    private val modifier: Modifier,
    private val action: () -> Unit,
    private val content: @Composable () -> Unit,
    private val changed: Int,
) {
    @Composable
    operator fun invoke() {
        // Restarts the circle with the same size (in dp), modifier, action and content.
        GlassCircle(
            Dp(size),
            modifier,
            action,
            content,
        )
    }
}
