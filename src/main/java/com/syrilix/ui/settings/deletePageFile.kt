/*
 * Deletes the page's file from Looks.file on the IO dispatcher, wrapping the outcome or any
 * exception in a Result.
 */
package com.syrilix.ui.settings

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deletePageFile(ctx: Context, pageId: String) = withContext(Dispatchers.IO) {
    runCatching { Looks.file(ctx, pageId)?.delete() }
}
