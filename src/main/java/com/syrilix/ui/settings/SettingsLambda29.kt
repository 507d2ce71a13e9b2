/*
 * A one-argument callback that keeps a settle function, a coroutine scope, four state holders for
 * drag amount, container width, preview and dismissing, and an animatable fraction. On each call
 * it passes these on to settingsAction29 with the Int it receives.
 */
package com.syrilix.ui.settings

class SettingsLambda29(
    val `$doSettle`: (kotlin.Boolean, kotlin.Boolean) -> kotlin.Unit,
    val `$scope`: kotlinx.coroutines.CoroutineScope,
    val `$dragAccum$delegate`: androidx.compose.runtime.MutableState<kotlin.Float>,
    val `$containerWidthPx$delegate`: androidx.compose.runtime.MutableState<kotlin.Int>,
    val `$isPreview$delegate`: androidx.compose.runtime.MutableState<kotlin.Boolean>,
    val `$isDismissing$delegate`: androidx.compose.runtime.MutableState<kotlin.Boolean>,
    val `$fraction`: androidx.compose.animation.core.Animatable<kotlin.Float, androidx.compose.animation.core.AnimationVector1D>,
) : kotlin.jvm.functions.Function1<kotlin.Int, kotlin.Unit> {
    /**
     * The Int argument goes last, after all captured values, and the state holders and the
     * Animatable are passed by reference, so any change settingsAction29 makes to them reaches the
     * objects the caller holds.
     */
    override operator fun invoke(value: kotlin.Int): kotlin.Unit = settingsAction29(
        `$doSettle`,
        `$scope`,
        `$dragAccum$delegate`,
        `$containerWidthPx$delegate`,
        `$isPreview$delegate`,
        `$isDismissing$delegate`,
        `$fraction`,
        value,
    )
}
