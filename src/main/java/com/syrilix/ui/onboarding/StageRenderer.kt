/*
 * Chooses the stage composable that draws into the given box scope and glass state: classId 0
 * draws the grid, 1 the control and any other value the glass stage, each with the same label.
 */
package com.syrilix.ui.onboarding

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import com.syrilix.ui.glass.GlassState

class StageRenderer(
    private val scope: BoxScope,
    private val state: GlassState,
    private val label: String,
    private val changed: Int,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> StageGrid(
                scope,
                state,
                label,
            )
            1 -> StageControl(
                scope,
                state,
                label,
            )
            else -> StageGlass(
                scope,
                state,
                label,
            )
        }
    }
}
