package com.syrilix.ui.lock

import androidx.compose.runtime.MutableState

// Effect body of PasscodePad: flags the pad as shown.
suspend fun markPasscodeShown(shown: MutableState<Boolean>) {
    // It only ever sets true, so repeated runs change nothing, and nothing here resets it.
    shown.value = true
}
