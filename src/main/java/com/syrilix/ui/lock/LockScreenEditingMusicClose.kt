/*
 * Forces the music panel closed whenever editing is on and otherwise leaves it unchanged.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.MutableState

internal fun lockScreenEditingMusicClose(editing: MutableState<Boolean>, musicOpen: MutableState<Boolean>) {
    if (editing.value) musicOpen.value = false
}
