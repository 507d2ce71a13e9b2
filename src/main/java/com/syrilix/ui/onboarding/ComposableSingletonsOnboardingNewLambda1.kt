/*
 * Holds a single shared BoxScope lambda that draws nothing, for empty box slots.
 */
package com.syrilix.ui.onboarding

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/** Empty box content. */
object ComposableSingletonsOnboardingNewLambda1 {
    val instance: @Composable BoxScope.() -> Unit = {}
}
