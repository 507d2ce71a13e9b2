package com.syrilix.ui.onboarding

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import com.syrilix.ui.glass.GlassState

class StageRenderer(
    private val scope: BoxScope,
    private val state: GlassState,
    private val label: String,
    private val changed: Int,
    private val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, flags: Int) {
        // Bit 0 is set on the captured flags before re-invoking, so each restart passes the same
        // arguments back with updated flags.
        val updated = AnchoredGroupPath.updateChangedFlags(changed or 1)
        // classId picks the stage: 0 is the grid, 1 is the control, and any other value is the
        // glass stage.
        when (classId) {
            0 -> OnboardingNewKt.StageGrid(
                scope,
                state,
                label,
                composer,
                updated
            )
            1 -> OnboardingNewKt.StageControl(
                scope,
                state,
                label,
                composer,
                updated
            )
            else -> OnboardingNewKt.StageGlass(
                scope,
                state,
                label,
                composer,
                updated
            )
        }
    }
}
