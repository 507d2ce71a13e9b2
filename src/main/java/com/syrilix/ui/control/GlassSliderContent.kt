/*
 * Stores GlassSlider's width, four float values, icon pair, colour and start and change callbacks,
 * and replays them in one call with a supplied Composer.
 */
package com.syrilix.ui.control

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector

private class GlassSliderContent(
    private val width: Float,
    private val valueA: Float,
    private val valueB: Float,
    private val icon: ImageVector,
    private val iconAlt: ImageVector,
    private val color: Long,
    private val valueC: Float,
    private val valueD: Float,
    private val onStart: () -> Unit,
    private val onChange: (Float) -> Unit,
    private val changed: Int,
    private val changedAgain: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, bit: Int) {
        // Unlike the first flags word, changedAgain skips updateChangedFlags and goes in exactly
        // as stored.
        GlassSlider(width, valueA, valueB, icon, iconAlt, color, valueC, valueD, onStart, onChange, composer, updateChangedFlags(changed or 1), changedAgain)
    }
}
