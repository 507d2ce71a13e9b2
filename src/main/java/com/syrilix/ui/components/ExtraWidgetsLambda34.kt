package com.syrilix.ui.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

import com.syrilix.ui.onboarding.GlowButton

class ExtraWidgetsLambda34(
    private val text: String,
    private val modifier: Modifier,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * classId 0 re-runs QuickChip and any other value re-runs GlowButton. Both get the captured
     * arguments, the composer, and the stored flags with bit 0 set.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (classId) {
            0 -> {
                val s = p1 as ComposerImpl
                run { (p2 as Int); QuickChip(text, modifier, onClick, s, AnchoredGroupPath.updateChangedFlags(changed or 1)); Unit }
            }
            else -> {
                val s = p1 as ComposerImpl
                run { (p2 as Int); GlowButton(text, modifier, onClick, s, AnchoredGroupPath.updateChangedFlags(changed or 1)); Unit }
            }
        }
    }
}
