/*
 * A no-argument callback that keeps launcher settings, an enabled flag, a coroutine scope, a
 * repository and selected-id state, with no app list, and passes all of them on to
 * settingsAction97 on every call.
 */
package com.syrilix.ui.settings

class SettingsLambda97(
    val `$settings`: com.syrilix.model.LauncherSettings,
    val `$enabled`: kotlin.Boolean,
    val `$scope`: kotlinx.coroutines.CoroutineScope,
    val `$repository`: com.syrilix.data.SettingsRepository,
    val `$selectedId$delegate`: androidx.compose.runtime.MutableState<kotlin.String?>,
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * The state object is passed by reference, so any write settingsAction97 makes to it reaches
     * the caller's copy.
     */
    override operator fun invoke(): kotlin.Unit = settingsAction97(
        `$settings`,
        `$enabled`,
        `$scope`,
        `$repository`,
        `$selectedId$delegate`,
    )
}
