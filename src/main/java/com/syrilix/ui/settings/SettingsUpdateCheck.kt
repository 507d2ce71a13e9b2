/*
 * Suspends on the updater's check, then resets the caller's checking flag and sets a subtitle in
 * Italian or English picked by isIt.
 */
package com.syrilix.ui.settings

/** Runs a forced update check, clears the checking flag and shows the outcome in the update subtitle. */
internal suspend fun checkSettingsUpdate(
    ctx: android.content.Context,
    checkingUpdate: androidx.compose.runtime.MutableState<Boolean>,
    isIt: Boolean,
    updateSub: androidx.compose.runtime.MutableState<String>,
) {
    val result = com.syrilix.update.CometUpdater.check(ctx, true)
    // This runs only after check returns normally, so the flag stays true for the whole check.
    checkingUpdate.value = false
    // The when is used as a value, so it must cover every CheckResult case.
    updateSub.value = when (result) {
        com.syrilix.update.CometUpdater.CheckResult.UPDATE -> localized(isIt, "Nuova versione disponibile: torna alla Home", "New version available: go back to Home")
        com.syrilix.update.CometUpdater.CheckResult.UP_TO_DATE -> localized(isIt, "Hai già l'ultima versione", "You're on the latest version")
        com.syrilix.update.CometUpdater.CheckResult.OFFLINE -> localized(isIt, "Nessuna connessione, riprova", "No connection, try again")
    }
}
