package com.syrilix.ui.onboarding

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

class GlassCircleRenderer(
    private val size: Float,
    private val modifier: Modifier,
    private val action: () -> Unit,
    private val content: ComposableLambdaImpl,
    private val changed: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, flags: Int) {
        // Restarts the circle with the same size, modifier, action and content. Only the changed
        // flags are altered, by setting bit 0.
        OnboardingNewKt.GlassCircle_AjpBEmI(
            size,
            modifier,
            action,
            content,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 1)
        )
    }
}
