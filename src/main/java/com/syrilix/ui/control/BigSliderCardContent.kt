/*
 * Holds BigSliderCard's arguments so the card can be called again later with the same values
 * through the (Composer, Int) function form.
 */
package com.syrilix.ui.control

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector

private class BigSliderCardContent(
    private val label: String,
    private val valueA: Float,
    private val valueB: Float,
    private val valueC: Float,
    private val icon: ImageVector,
    private val iconAlt: ImageVector,
    private val color: Long,
    private val onChange: (Float) -> Unit,
    private val content: ComposableLambdaImpl,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, bit: Int) {
        // The stored changed flags get their lowest bit set before updateChangedFlags; the
        // Composer handed in is passed straight on.
        BigSliderCard(label, valueA, valueB, valueC, icon, iconAlt, color, onChange, content, composer, updateChangedFlags(changed or 1))
    }
}
