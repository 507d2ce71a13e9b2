/*
 * Keeps the ConnectivityModule arguments, including the on-states and click handlers of the first
 * two tiles and the fifth tile's handler, and replays them in one call when invoked with a
 * Composer.
 */
package com.syrilix.ui.control

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

private class ConnectivityModuleContent(
    private val width: Float,
    private val first: TileSpec,
    private val second: TileSpec,
    private val firstOn: Boolean,
    private val onFirst: () -> Unit,
    private val secondOn: Boolean,
    private val onSecond: () -> Unit,
    private val third: TileSpec,
    private val fourth: TileSpec,
    private val fifth: TileSpec,
    private val onFifth: () -> Unit,
    private val changed: Int,
    private val changedAgain: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, bit: Int) {
        // Only the first flags word gets its lowest bit set; the second goes through
        // updateChangedFlags as stored.
        ConnectivityModule(width, first, second, firstOn, onFirst, secondOn, onSecond, third, fourth, fifth, onFifth, composer, updateChangedFlags(changed or 1), updateChangedFlags(changedAgain))
    }
}
