package com.syrilix.ui.onboarding

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.ComposerImpl

import com.syrilix.ui.glass.GlassState

class PageStage(
    private val index: Int,
    private val pages: ArrayList<*>,
) : (BoxScope, GlassState, ComposerImpl, Int) -> Unit {
    override fun invoke(scope: BoxScope, state: GlassState, composer: ComposerImpl, flags: Int) {
        var local = flags
        // These checks run only when the caller left the argument's bits unset; 4 or 32 records a
        // change.
        if ((local and 6) == 0) {
            local = local or if (composer.changed(scope)) 4 else 2
        }
        if ((local and 48) == 0) {
            local = local or if (composer.changed(state)) 32 else 16
        }
        // Skips only when both checks reported unchanged (2 and 16) and the composer allows
        // skipping. Otherwise it casts the page to TourPage, which throws for another type or a
        // bad index.
        if ((local and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            (pages[index] as TourPage).stage.invoke(
                scope,
                state,
                composer,
                local and 126
            )
        }
    }
}
