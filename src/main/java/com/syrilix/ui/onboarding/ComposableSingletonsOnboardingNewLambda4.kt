package com.syrilix.ui.onboarding

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.syrilix.ui.glass.GlassState

/** Stage contents used by the onboarding tour. */
object ComposableSingletonsOnboardingNewLambda4 {
    /** Tour page showing the lock stage. */
    val instance0: @Composable BoxScope.(GlassState) -> Unit = { g ->
        StageLock(this, g)
    }

    /** Stage showing the island; the glass state is not used. */
    val instance1: @Composable BoxScope.(GlassState) -> Unit = { _ ->
        StageIsland(this)
    }
}
