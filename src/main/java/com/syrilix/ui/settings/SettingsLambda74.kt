/*
 * A no-argument callback that keeps launcher settings, an enabled flag, a coroutine scope, a
 * repository and a String state holder, and passes all of them on to settingsAction74 on every
 * call.
 */
package com.syrilix.ui.settings

class SettingsLambda74(
    val `$settings`: com.syrilix.model.LauncherSettings,
    val `$enabled`: kotlin.Boolean,
    val `$scope`: kotlinx.coroutines.CoroutineScope,
    val `$repository`: com.syrilix.data.SettingsRepository,
    val `$publicName$delegate`: androidx.compose.runtime.MutableState<kotlin.String>,
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * The String state is passed by reference, so any write settingsAction74 makes to it reaches
     * the caller's copy.
     */
    override operator fun invoke(): kotlin.Unit = settingsAction74(
        `$settings`,
        `$enabled`,
        `$scope`,
        `$repository`,
        `$publicName$delegate`,
    )
}
