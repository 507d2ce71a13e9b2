package com.syrilix.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.syrilix.ui.onboarding.GlowButton

class ExtraWidgetsLambda34(
    private val text: String,
    private val modifier: Modifier,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val classId: Int,
) : @Composable () -> Unit {
    /**
     * classId 0 re-runs QuickChip and any other value re-runs GlowButton. Both get the captured
     * arguments.
     */
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> {
                QuickChip(text, modifier, onClick)
            }
            else -> {
                GlowButton(text, modifier, onClick)
            }
        }
    }
}
