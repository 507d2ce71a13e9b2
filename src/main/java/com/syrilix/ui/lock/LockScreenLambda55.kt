package com.syrilix.ui.lock

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class LockScreenLambda55(
    private val title: String,
    private val selected: Boolean,
    private val enabled: Boolean,
    private val modifier: Modifier,
    private val onClick: () -> Unit,
    private val content: ComposableLambda,
    private val changed: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        // Bit 0 forces PickerCard to run again; content is forwarded as the same instance.
        val updateChangedFlags = updateChangedFlags(changed or 1)
        val cardContent = content
        PickerCard(title, selected, enabled, modifier, onClick, cardContent, composer, updateChangedFlags)
        return Unit
    }
}
