package com.syrilix.ui.onboarding

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import com.syrilix.ui.glass.GlassState

class CometBackdropRenderer(
    private val primary: Float,
    private val secondary: Float,
    private val content: Function3<BoxScope, GlassState, ComposerImpl, Unit>,
    private val changed: Int,
    private val extra: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, flags: Int) {
        // Re-invokes the backdrop with its captured floats and content. Bit 0 is set on the
        // changed flags, and extra is passed through unchanged.
        OnboardingNewKt.CometBackdrop_Kz89ssw(
            primary,
            secondary,
            content,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 1),
            extra
        )
    }
}
