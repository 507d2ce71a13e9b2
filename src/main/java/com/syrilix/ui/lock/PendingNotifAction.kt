package com.syrilix.ui.lock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Either replaces the single pending entry or appends to the pending list, then hides the bubble.
internal class PendingNotifAction(
    private val text: String,
    private val low: State<Boolean>,
    private val pendingNotif: MutableState<String?>,
    private val pendingNotifs: MutableState<List<String>>,
    private val bubbleReady: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (low.value) pendingNotif.value = text else pendingNotifs.value = pendingNotifs.value + text
        bubbleReady.value = false
    }
}
