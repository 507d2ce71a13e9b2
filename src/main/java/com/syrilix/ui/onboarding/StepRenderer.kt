/*
 * Maps classId to an onboarding step composable and passes the same enabled flag and both
 * callbacks on unchanged.
 */
package com.syrilix.ui.onboarding

import androidx.compose.runtime.Composable

class StepRenderer(
    private val enabled: Boolean,
    private val onFirst: () -> Unit,
    private val onSecond: () -> Unit,
    private val changed: Int,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        // Any id above 5, or a negative id, falls through to TermsStep.
        when (classId) {
            0 -> FeaturesV2(
                enabled,
                onFirst,
                onSecond,
            )
            // Ids 1 and 2 both render DeviceStep with the same arguments, so they differ only in
            // the id.
            1 -> DeviceStep(
                enabled,
                onFirst,
                onSecond,
            )
            2 -> DeviceStep(
                enabled,
                onFirst,
                onSecond,
            )
            3 -> DevicePicker(
                enabled,
                onFirst,
                onSecond,
            )
            // Ids 4 and 5 likewise both render IslandStep.
            4 -> IslandStep(
                enabled,
                onFirst,
                onSecond,
            )
            5 -> IslandStep(
                enabled,
                onFirst,
                onSecond,
            )
            else -> TermsStep(
                enabled,
                onFirst,
                onSecond,
            )
        }
    }
}
