/*
 * Consumes the one-shot LockState.editOnShow flag, clearing it before turning editing on.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.MutableState

internal fun lockScreenEditOnShow(editing: MutableState<Boolean>) {
    if (LockState.editOnShow) { LockState.editOnShow = false; editing.value = true }
}
