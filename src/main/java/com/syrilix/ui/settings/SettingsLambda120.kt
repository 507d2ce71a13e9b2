/*
 * A no-argument callback that keeps a coroutine scope, two Boolean state holders, a Context and an
 * enabled flag, and passes all of them on to settingsAction120 on every call.
 */
package com.syrilix.ui.settings

class SettingsLambda120(
    val `$scope`: kotlinx.coroutines.CoroutineScope,
    val `$notificationPermissionRequested$delegate`: androidx.compose.runtime.MutableState<kotlin.Boolean>,
    val `$context`: android.content.Context,
    val `$enabled`: kotlin.Boolean,
    val `$perRequest$delegate`: androidx.compose.runtime.MutableState<kotlin.Boolean>,
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * Both state holders are passed by reference, so any writes settingsAction120 makes to them
     * reach the caller's copies.
     */
    override operator fun invoke(): kotlin.Unit = settingsAction120(
        `$scope`,
        `$notificationPermissionRequested$delegate`,
        `$context`,
        `$enabled`,
        `$perRequest$delegate`,
    )
}
