/*
 * Click handler that clears the sheet state, then, when an id is present, gives long-press haptic
 * feedback and launches applyTo in the given scope with the context, id, extra and both callbacks.
 */
package com.syrilix.ui.settings

import android.content.Context

import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import kotlinx.coroutines.launch

internal class WallpaperGalleryApplyClick(
    private val id: String?,
    private val extra: String,
    private val sheet: androidx.compose.runtime.MutableState<String?>,
    private val haptic: androidx.compose.ui.hapticfeedback.HapticFeedback,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val onApplied: (String, String) -> Unit,
    private val onFailed: (String) -> Unit,
    private val context: Context,
) : () -> Unit {

    override fun invoke() {
    sheet.value = null
    // With a null id the sheet still closes but nothing is launched.
    id?.let {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        scope.launch {
            applyTo(context, it, extra, onApplied, onFailed)
        }
    }
    }
}
