package com.syrilix.ui.onboarding

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import com.syrilix.ui.glass.GlassState

// Stage content for the tour pages: each stage draws its own surface inside the Stage shell.
internal fun featuresV2Pages(lang: String, kind: Int): @Composable BoxScope.(GlassState) -> Unit = { g ->
    when (kind) {
        // Only 0 and 1 are matched; every other kind falls back to StageControl.
        0 -> StageGlass(this, g, lang)
        1 -> StageGrid(this, g, lang)
        else -> StageControl(this, g, lang)
    }
}
