package com.syrilix.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Shared "are you sure?" dialog state. `ask` posts a request, localised to
 *  Italian or English, which the dialog host renders. */
object Confirm {
    /**
     * host is taken from currentHost when ask is called, not when the dialog is drawn.
     */
    class Request(val title: String, val message: String?, val confirm: String, val cancel: String, val onYes: () -> Unit, val host: String, val destructive: Boolean = true)

    /** The currently pending request, or null when no dialog is shown. */
    @JvmStatic var request by mutableStateOf<Request?>(null)

    /** Which screen is currently engaged — stamped onto every request. */
    @JvmField @Volatile var currentHost: String = "home"

    /**
     * When it is true the Italian strings are used, otherwise the English ones.
     */
    fun ask(
        it: Boolean,
        titleIt: String,
        titleEn: String,
        messageIt: String? = null,
        messageEn: String? = null,
        confirmIt: String = "Rimuovi",
        confirmEn: String = "Remove",
        onYes: () -> Unit,
    ) {
        // Only one request is held, so a new ask replaces any unanswered one.
        request = Request(
            title = if (it) titleIt else titleEn,
            message = if (it) messageIt else messageEn,
            confirm = if (it) confirmIt else confirmEn,
            cancel = if (it) "Annulla" else "Cancel",
            onYes = onYes,
            host = currentHost,
        )
    }

    /** Closes the pending dialog without running its action. */
    fun dismiss() {
        request = null
    }
}
