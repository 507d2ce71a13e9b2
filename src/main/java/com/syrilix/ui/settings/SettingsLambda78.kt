/*
 * A no-argument callback that keeps the app list, launcher settings, enabled flag, coroutine
 * scope, repository and selected-id state, and passes all of them on to settingsAction78 on every
 * call.
 */
package com.syrilix.ui.settings

class SettingsLambda78(
    val `$items`: kotlin.collections.List<com.syrilix.model.AppInfo>,
    val `$settings`: com.syrilix.model.LauncherSettings,
    val `$enabled`: kotlin.Boolean,
    val `$scope`: kotlinx.coroutines.CoroutineScope,
    val `$repository`: com.syrilix.data.SettingsRepository,
    val `$selectedId$delegate`: androidx.compose.runtime.MutableState<kotlin.String?>,
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * The state object is passed by reference, so any write settingsAction78 makes to it reaches
     * the caller's copy.
     */
    override operator fun invoke(): kotlin.Unit = settingsAction78(
        `$items`,
        `$settings`,
        `$enabled`,
        `$scope`,
        `$repository`,
        `$selectedId$delegate`,
    )
}
