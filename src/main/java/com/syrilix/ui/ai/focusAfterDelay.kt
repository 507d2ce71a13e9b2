/*
 * Raises the keyboard on the Ask input after a short wait, but only for a visible, consented Ask
 * overlay opened without a query.
 */
package com.syrilix.ui.ai

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.delay

internal suspend fun focusAfterDelay(
    visible: Boolean,
    settings: LauncherSettings,
    initialQuery: String?,
    kb: SoftwareKeyboardController?,
    modeState: MutableState<Mode>,
    focus: FocusRequester,
) {
    if (!visible || modeState.value != Mode.Ask || !settings.aiConsent) return
    if (!initialQuery.isNullOrBlank()) return // a query was passed in → no keyboard
    delay(260) // short wait before raising the IME
    // A failed focus request is ignored, and the keyboard is still shown.
    runCatching { focus.requestFocus() }
    kb?.show()
}
