package com.syrilix.ui.settings

import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.CoroutineScope

/** Function reference that applies a settings transformation through the repository in the given scope. */
class SettingsUpdateReference(
    private val scope: CoroutineScope,
    private val settingsRepo: SettingsRepository,
) : (LauncherSettings.() -> LauncherSettings) -> Unit {
    /**
     * Lets this object stand in for an update lambda; each call forwards the transformation to
     * settingsScreenUpd.
     */
    override fun invoke(update: LauncherSettings.() -> LauncherSettings) =
        settingsScreenUpd(scope, settingsRepo, update)
}
