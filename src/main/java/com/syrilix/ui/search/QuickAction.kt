package com.syrilix.ui.search

import android.content.Context
import android.content.Intent
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A quick action offered by search: its Italian and English labels, the words that match it,
 * its icon, and what it starts.
 */
data class QuickAction(
    val it: String,
    val en: String,
    val keys: List<String>,
    val icon: ImageVector,
    val action: (Context) -> Unit,
)

/** A contact found by search: its display name and phone number (which can be missing). */
data class ContactHit(val name: String, val number: String?)

/** Starts the intent if possible, then closes the search sheet either way. */
internal fun go(onClose: () -> Unit, ctx: Context, i: Intent) {
    // ctx may not be an Activity, hence NEW_TASK. A failure such as no handling app is swallowed.
    runCatching { ctx.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    onClose()
}
