/*
 * Wraps one PickerCard call as a composable with no parameters, so the card built from the
 * captured title, selection, enabled flag, modifier, click handler and content fits a plain
 * composable slot.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class LockScreenLambda55(
    private val title: String,
    private val selected: Boolean,
    private val enabled: Boolean,
    private val modifier: Modifier,
    private val onClick: () -> Unit,
    private val content: @Composable () -> Unit,
    private val changed: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // content is forwarded as the same instance.
        val cardContent = content
        PickerCard(title, selected, enabled, modifier, onClick, cardContent)
    }
}
