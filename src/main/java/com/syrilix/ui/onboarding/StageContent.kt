package com.syrilix.ui.onboarding

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.syrilix.ui.glass.GlassState

/** Staged content for one shared frost stage, composed in the stage's box scope. */
private fun BoxScope.stageContent(
    content: @Composable BoxScope.(GlassState) -> Unit,
    g: GlassState,
): @Composable () -> Unit = {
    content(g)
}
