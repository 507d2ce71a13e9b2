package com.syrilix.ui.onboarding

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class StepRenderer(
    private val enabled: Boolean,
    private val onFirst: () -> Unit,
    private val onSecond: () -> Unit,
    private val changed: Int,
    private val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, flags: Int) {
        // Bit 0 is set on the captured changed flags before the step is re-invoked on restart.
        val updated = AnchoredGroupPath.updateChangedFlags(changed or 1)
        // Ids 1 and 2 both show DeviceStep, and 4 and 5 both show IslandStep. Any other id,
        // including negative ones or ids above 6, falls through to TermsStep. All branches get the
        // same three arguments.
        when (classId) {
            0 -> OnboardingNewKt.FeaturesV2(
                enabled,
                onFirst,
                onSecond,
                composer,
                updated
            )
            1 -> OnboardingFlowKt.DeviceStep(
                enabled,
                onFirst,
                onSecond,
                composer,
                updated
            )
            2 -> OnboardingFlowKt.DeviceStep(
                enabled,
                onFirst,
                onSecond,
                composer,
                updated
            )
            3 -> OnboardingFlowKt.DevicePicker(
                enabled,
                onFirst,
                onSecond,
                composer,
                updated
            )
            4 -> OnboardingNewKt.IslandStep(
                enabled,
                onFirst,
                onSecond,
                composer,
                updated
            )
            5 -> OnboardingNewKt.IslandStep(
                enabled,
                onFirst,
                onSecond,
                composer,
                updated
            )
            else -> OnboardingNewKt.TermsStep(
                enabled,
                onFirst,
                onSecond,
                composer,
                updated
            )
        }
    }
}
